/*
 * Pairs a message id with a message group number. Both are plain ints that stay 0 until set.
 */
package com.obsavik.epaper.bean;

public class MsgtypeBean {

    private int msgId;
    private int msgGroup;

    public int getMsgGroup() {
        return msgGroup;
    }

    public void setMsgGroup(int msgGroup) {
        this.msgGroup = msgGroup;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }
}
