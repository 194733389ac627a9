package com.obsavik.epaper.modules.share;

/**
 * Receives WeChat share results; returning true from onWxShareCancel suppresses the default cancel
 * toast.
 */
public interface WxShareListener {
    void onWxShareSucc(String nsg);

    void onWxShareFailure(int errorCode, String msg);

    boolean onWxShareCancel();

    void onWxShareing(String nsg);
}
