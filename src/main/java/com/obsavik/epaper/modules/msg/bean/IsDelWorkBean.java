package com.obsavik.epaper.modules.msg.bean;

import com.obsavik.mobilelib.bean.BaseBean;

public class IsDelWorkBean extends BaseBean {

    public boolean isDel;
}
