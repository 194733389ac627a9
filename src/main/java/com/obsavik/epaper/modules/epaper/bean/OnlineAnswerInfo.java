/*
 * One online answer keyed by an integer sid, with a content string and an integer answer type, all
 * read and written through plain accessors.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class OnlineAnswerInfo extends BaseBean {
    private int sid;
    private String content;
    private int answerType;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }
}
