/*
 * Holds what one homework commit needs: the user id, download entry, module, position and answer,
 * each with a getter and a setter.
 */
package com.obsavik.epaper.modules.scan.bean;

import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.util.download.DownLoadInfo;

public class HomeWorkCommitInfo {
    private long userId;
    private DownLoadInfo mDownLoadInfo;
    /**
     * Module and answer start as new empty objects, so their getters return non-null until a
     * setter passes null; the download entry starts null.
     */
    private com.obsavik.epaper.modules.epaper.bean.Module mModule = new com.obsavik.epaper.modules.epaper.bean.Module();
    private int position;
    private Answer answer=new Answer();

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public DownLoadInfo getmDownLoadInfo() {
        return mDownLoadInfo;
    }

    public void setmDownLoadInfo(DownLoadInfo mDownLoadInfo) {
        this.mDownLoadInfo = mDownLoadInfo;
    }

    public com.obsavik.epaper.modules.epaper.bean.Module getmModule() {
        return mModule;
    }

    public void setmModule(com.obsavik.epaper.modules.epaper.bean.Module mModule) {
        this.mModule = mModule;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }
}
