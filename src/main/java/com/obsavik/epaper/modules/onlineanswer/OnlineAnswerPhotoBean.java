package com.obsavik.epaper.modules.onlineanswer;

import com.obsavik.mobilelib.bean.BaseBean;

/**
 * @ClassName: OnlineAnswerPhotoBean
 * @Description: app与h5交互图片信息类
 */

public class OnlineAnswerPhotoBean extends BaseBean {
    //作业中图片的地址
    public String photoUrl;
    //作业中图片的本地地址
    public String photoPath;
    //回调函数名
    public String callbackId;
}
