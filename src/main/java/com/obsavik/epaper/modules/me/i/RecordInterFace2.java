/*
 * Same three hooks, except that start and play name the item by list position while stop takes
 * none.
 */
package com.obsavik.epaper.modules.me.i;

/**
 * 配音列表条目（按位置）的录音、回放
 */
public interface RecordInterFace2 {

    void startRecordView(int position);

    void stopRecordView();

    void playRecordView(int position);
}
