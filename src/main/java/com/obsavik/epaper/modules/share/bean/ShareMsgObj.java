/*
 * Holds one outgoing share message: plain text, a full bitmap and a thumbnail bitmap, a link with
 * its title and description, remote and local image paths, and two integer type codes. Every
 * member only stores or returns a value, so nothing checks that the filled fields match the chosen
 * share type.
 */
package com.obsavik.epaper.modules.share.bean;

import android.graphics.Bitmap;

import com.obsavik.mobilelib.bean.BaseBean;

/*
 * 分享消息封装对象
 */
public class ShareMsgObj extends BaseBean {
    private static final long serialVersionUID = 3663753700231575764L;

    private String Img_url;
    private String localImgUrl;

    public String getImg_url() {
        return Img_url;
    }
    public void setImg_url(String img_url) {
        Img_url = img_url;
    }
    public void setLocalImgUrl(String localImgUrl) {
        this.localImgUrl = localImgUrl;
    }
    public String getLocalImgUrl() {
        return localImgUrl;
    }
    private int WxType;
    private int shareType;
    private String Text;
    private Bitmap bmp;
    private Bitmap thunbBmp;
    private String url;
    private String msgTitle;
    private String msgDesription;

    public int getWxType() {
        return WxType;
    }
    public void setWxType(int wxType) {
        WxType = wxType;
    }

    public int getShareType() {
        return shareType;
    }
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getText() {
        return Text;
    }
    public void setText(String text) {
        Text = text;
    }

    public Bitmap getBmp() {
        return bmp;
    }
    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public Bitmap getThunbBmp() {
        return thunbBmp;
    }
    public void setThunbBmp(Bitmap thunbBmp) {
        this.thunbBmp = thunbBmp;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsgTitle() {
        return msgTitle;
    }
    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgDesription() {
        return msgDesription;
    }
    public void setMsgDesription(String msgDesription) {
        this.msgDesription = msgDesription;
    }

    /**
     * Named codes 1 to 5 for shareType. setShareType accepts any int, and nothing here links these
     * codes to WxType.
     */
    public static class ShareType {
        public static final int SHARE_TEXT = 1;
        public static final int SHARE_IMAGE = 2;
        public static final int SHARE_MP3 = 3;
        public static final int SHARE_VIEDO = 4;
        public static final int SHARE_WEB = 5;
    }
}
