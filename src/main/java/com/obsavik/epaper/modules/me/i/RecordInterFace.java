/*
 * Three no-argument hooks for starting and stopping a recording and playing it back on one list
 * item.
 */
package com.obsavik.epaper.modules.me.i;

/**
 * 配音列表条目的录音、回放
 */
public interface RecordInterFace {

    void startRecordView();

    void stopRecordView();

    void playRecordView();
}
