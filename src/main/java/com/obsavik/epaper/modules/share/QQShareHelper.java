/*
 * Lazily created singleton that shares to QQ and Qzone through the Tencent SDK. Each share call
 * first checks the app id and that a QQ client is installed, then recreates the Tencent instance
 * together with a fresh IUiListener that forwards results to the caller's QQShareListener. It then
 * fills a Bundle according to the message's share type and hands it to the SDK. The host activity
 * must pass its activity results to onActivityResultData so the SDK can deliver them to the stored
 * listener. mTencent, mUiListener and mContext are shared state, replaced by every share call and
 * cleared by release.
 */
package com.obsavik.epaper.modules.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.share.bean.ShareMsgObj;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class QQShareHelper {
    private Tencent mTencent;
    private IUiListener mUiListener;
    private Context mContext;

    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully
     * constructed object.
     */
    private volatile static QQShareHelper instance;

    private QQShareHelper() {

    }

    public static QQShareHelper getInstance() {
        if (instance == null) {
            synchronized (QQShareHelper.class) {
                if (instance == null) {
                    instance = new QQShareHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces the context, listener and Tencent instance, so only the most recent share
     * receives SDK callbacks.
     */
    public void initQQshare(Context context, IUiListener iUiListener) {

        try {
            this.mContext = context;
            this.mUiListener = iUiListener;
            mTencent = Tencent.createInstance(EConstants.QQ_APP_ID, context);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Scans every installed package for either QQ package name, ignoring case; a null list counts
     * as not installed.
     */
    public boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void onActivityResultData(int requestCode, int resultCode, Intent data) {

        // Hands the result to whichever listener the last share call stored.
        Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
    }

    public void shareToQQ(Activity activity, ShareMsgObj obj, final QQShareListener qqShareListener) {
        // A null or empty app id makes the share return silently, with no toast and no callback.
        if ("".equals(EConstants.QQ_APP_ID) || EConstants.QQ_APP_ID == null) {
            return;
        }

        if (!isQQClientAvailable(activity)) {
            Toast.makeText(activity, "尚未安装QQ,请安装QQ后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // This must run before the Bundle is built, because the switch below uses the mTencent and
        // mUiListener it sets.
        initQQshare(activity, new IUiListener() {
            @Override
            public void onComplete(Object response) {

                if (qqShareListener != null) {
                    qqShareListener.onQQShareSucc(response.toString());
                }
            }

            @Override
            public void onError(UiError uiError) {

                if (qqShareListener != null) {
                    qqShareListener.onQQShareFailure(uiError);
                }
            }

            @Override
            public void onCancel() {
                // The caller returns true to say it handled the cancel itself; otherwise a
                // centered default toast is shown using the stored context.
                boolean result;
                if (qqShareListener != null) {
                    result = qqShareListener.onQQShareCancel();
                } else {
                    result = false;
                }
                if (!result) {
                    ToastUtil.INSTANCE.toastCenter(mContext, "分享取消", R.mipmap.ic_cancel);
                }

            }
        });
        // This check comes after initialization, so a null message still resets the SDK instance
        // but sends nothing.
        if (obj == null) {
            return;
        }
        Bundle params = new Bundle();
        // Only image and web types are sent; any other type silently does nothing.
        switch (obj.getShareType()) {
            // local image
            case ShareMsgObj.ShareType.SHARE_IMAGE:
                params.putInt("req_type", 5);
                // In this branch the local image path and text must be non-null, because toString
                // is called on them.
                params.putString("imageLocalUrl", obj.getLocalImgUrl().toString());
                params.putString("appName", obj.getText().toString());
                params.putInt("cflag", 2);
                mTencent.shareToQQ(activity, params, mUiListener);

                break;
            // web page
            case ShareMsgObj.ShareType.SHARE_WEB:
                params.putInt("req_type", 1);
                params.putString("title", obj.getMsgTitle());
                params.putString("summary", obj.getMsgDesription());
                params.putString("targetUrl", obj.getUrl());
                params.putString("imageUrl", obj.getImg_url());
                if (obj.getLocalImgUrl() != null) {
                    params.putString("imageLocalUrl", obj.getLocalImgUrl());
                }
                // The app name here comes from the app's resources, not from the message.
                params.putString("appName", activity.getString(R.string.app_name));
                mTencent.shareToQQ(activity, params, mUiListener);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors shareToQQ, with two differences: an image goes out through shareToQQ with a
     * different cflag value, and a web page goes through shareToQzone.
     */
    public void shareToQZone(Activity activity, ShareMsgObj obj, final QQShareListener qqShareListener) {
        if ("".equals(EConstants.QQ_APP_ID) || EConstants.QQ_APP_ID == null) {
            return;
        }

        if (!isQQClientAvailable(activity)) {
            Toast.makeText(activity, "尚未安装QQ,请安装QQ后再试", Toast.LENGTH_SHORT).show();
            return;
        }

        initQQshare(activity, new IUiListener() {
            @Override
            public void onComplete(Object response) {

                if (qqShareListener != null) {
                    qqShareListener.onQQShareSucc(response.toString());
                }
            }

            @Override
            public void onError(UiError uiError) {

                if (qqShareListener != null) {
                    qqShareListener.onQQShareFailure(uiError);
                }
            }

            @Override
            public void onCancel() {
                boolean result;
                if (qqShareListener != null) {
                    result = qqShareListener.onQQShareCancel();
                } else {
                    result = false;
                }
                if (!result) {
                    ToastUtil.INSTANCE.toastCenter(mContext, "分享取消", R.mipmap.ic_cancel);
                }

            }
        });
        if (obj == null) {
            return;
        }
        Bundle params = new Bundle();
        switch (obj.getShareType()) {
            // local image
            case ShareMsgObj.ShareType.SHARE_IMAGE:
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl", obj.getLocalImgUrl().toString());
                params.putString("appName", obj.getText().toString());
                params.putInt("cflag", 1);
                mTencent.shareToQQ(activity, params, mUiListener);
                break;
            // web page
            case ShareMsgObj.ShareType.SHARE_WEB:
                params.putInt("req_type", 1);
                params.putString("title", obj.getMsgTitle());
                params.putString("summary", obj.getMsgDesription());
                params.putString("targetUrl", obj.getUrl());
                if (obj.getLocalImgUrl() != null) {
                    params.putString("imageLocalUrl", obj.getLocalImgUrl());
                }
                // Qzone takes image URLs as a list, so the single URL is wrapped in one.
                ArrayList<String> imgList = new ArrayList<String>();
                imgList.add(obj.getImg_url());
                params.putStringArrayList("imageUrl", imgList);
                mTencent.shareToQzone(activity, params, mUiListener);
                break;
            default:
                break;
        }
    }

    /**
     * Clearing instance makes the next getInstance build a new helper; anyone still holding the
     * old reference keeps a cleared object.
     */
    public void release() {
        if (mTencent != null)
            mTencent = null;
        mUiListener = null;
        mContext = null;
        instance = null;
    }
}
