package com.obsavik.epaper.modules.me.bean;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * 接口返回结果（不读取字段）
 */
public class NewUserInfo extends BaseBean {
}
