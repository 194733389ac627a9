package com.obsavik.epaper.modules.msg.bean;

public class SetAllMsgReadBean {

    public int ret;
    public int errcode;
    public boolean data;
    public String msg;

}
