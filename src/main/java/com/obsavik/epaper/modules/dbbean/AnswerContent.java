/*
 * Holds one stored answer keyed by an integer sid, with its content and a reference answer as
 * strings. Every field has a plain getter and setter, and nothing is checked, so unset fields stay
 * 0 or null.
 */
package com.obsavik.epaper.modules.dbbean;

import com.obsavik.mobilelib.bean.BaseBean;

public class AnswerContent extends BaseBean {
    private int sid;
    private String content;
    private String refAnswer;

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

    public String getRefAnswer() {
        return refAnswer;
    }

    public void setRefAnswer(String refAnswer) {
        this.refAnswer = refAnswer;
    }
}
