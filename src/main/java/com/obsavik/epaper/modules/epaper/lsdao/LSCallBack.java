/*
 * Declares a callback that extends the base callback with an abstract hook receiving a cookie
 * string.
 */
package com.obsavik.epaper.modules.epaper.lsdao;

import com.obsavik.mobilelib.i.BaseCallBack;

public abstract class LSCallBack extends BaseCallBack {

    /**
     * 返回Cookie的回调
     * @param json : 返回的Cookie
     */
    public abstract void onCookie(String json);

}
