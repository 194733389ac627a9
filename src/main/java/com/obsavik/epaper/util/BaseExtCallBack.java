/*
 * Handles request failures for the user. failed(Object) writes the message and request URL to the
 * feedback log, while failed(int, Object) passes the error code to forceBackToAlert. There, codes
 * 17 and 27 show a re-login dialog, 10004 shows the server's message, and any other code is only
 * logged, and only while isUpload is true. One dialog is built per callback and reused, and the
 * user id it shows comes from the constructor.
 */
package com.obsavik.epaper.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.pad.contentprovider.LoginToken;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.widget.CWDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseExtCallBack extends BaseCallBack {
    private Context mContext;
    private CWDialog dialogExt;
    /**
     * Shown in the code-17 message; the one-argument constructor leaves it null when no user info
     * is loaded.
     */
    private String mUserId;
    /**
     * Gates only the fallback branch of forceBackToAlert; failed(Object) logs whatever this holds.
     */
    private boolean isUpload = true;

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public BaseExtCallBack(Context context) {
        super();
        this.mContext = context;
        if(EApplication.getInstance().getUserInfoBase()!=null) {
            mUserId = String.valueOf(EApplication.getInstance().getUserInfoBase().getUserId());
        }
    }
    public BaseExtCallBack(Context context,String userId) {
        super();
        this.mContext = context;
        mUserId = userId;
    }
    @Override
    public void failed(Object o) {
        if(o!=null) {
            FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_REQUEST_ERROR, "失败信息：" + o.toString(), "请求服务器报错：" + getUrl());
        }
    }

    @Override
    public void failed(int error, Object o) {
        forceBackToAlert(error, o);
    }
    public void forceBackToAlert(int error, Object o) {
        // Dialogs need a live Activity, so any other context, or a finishing one, gets no handling
        // at all, not even the feedback log for other codes.
        if (mContext == null ||!(mContext instanceof Activity) || ((Activity) mContext).isFinishing())
            return;
        if (error == 17) {
            try {
                // Reused across calls, so repeated failures update one dialog; the latest message
                // and button replace the earlier ones.
                if (dialogExt == null) {
                    dialogExt = new CWDialog((Activity) mContext);
                }
                // Formats the date the dialog is shown, not a date sent by the server.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                dialogExt.setMessage("你的账号(" + mUserId
                        + ")于" + sdf.format(new Date())
                        + "在另外一台设备登录。如非本人操作，则密码可能已经泄露，建议及时修改密码。");
                dialogExt.setPositiveButton(
                        "重新登录",
                        (d, w) -> {
                            loginOut((Activity) mContext);
                            dialogExt.dismiss();
                        });
                dialogExt.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (error == 27) {
                try {
                    if (dialogExt == null) {
                        dialogExt = new CWDialog((Activity) mContext);
                    }
                    dialogExt.setMessage("用户信息已过期，请重新登录");
                    dialogExt.setPositiveButton("重新登录", (d, w) -> {
                        // Platform 1002 goes to the unified login page instead of the local
                        // logout.
                        if (EApplication.PLATFORM_ENV == 1002) {
                            LoginToken.goToUnifiedLogin((Activity) mContext);
                        } else {
                            loginOut((Activity) mContext);
                        }
                        dialogExt.dismiss();
                    });
                    dialogExt.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }else if (error == 10004) {
            try {
                if (dialogExt == null) {
                    dialogExt = new CWDialog((Activity) mContext);
                }
                // A null o throws here, and the catch swallows it before show, so no dialog
                // appears.
                dialogExt.setMessage(o.toString());
                dialogExt.setPositiveButton("确定", (d, w) -> {
                    dialogExt.dismiss();
                });

                dialogExt.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            if(o!=null&&isUpload) {
                // The code is appended right after the text, so "timeout" with error 500 logs
                // "timeout500".
                FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_REQUEST_ERROR, "失败信息：" + o.toString() + error, "请求服务器报错:" + getUrl());
            }
        }
    }

    public void loginOut(Context context) {
        // Casts to Activity, so callers must pass an Activity context, as the dialog handlers do.
        LogOutUtil.logOut((Activity) context);

    }


}
