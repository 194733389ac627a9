/*
 * Lazily created singleton that shares messages to WeChat through the WeChat SDK's IWXAPI.
 * initWxShare must run first, because it creates and registers the API object and stores the
 * listener and context. sendReq then builds a SendMessageToWX request from a ShareMsgObj, picking
 * the chat or timeline scene and a media object by share type. Results are handled in two steps:
 * dealWithWeixinOnResp only stores the response and raises a flag, and onResumeResultData later
 * maps the error code to listener calls and toasts, handling each stored response at most once.
 * release unregisters the API and clears the singleton.
 */
package com.obsavik.epaper.modules.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.share.bean.ShareMsgObj;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.mobilelib.utils.ToastUtil;

public class WxShareHelper {
    private IWXAPI mShareIWXAPI;
    private WxShareListener mWxShareListener;
    private Context mContext;
    /**
     * Raised by dealWithWeixinOnResp and lowered by onResumeResultData, so one response is never
     * reported twice.
     */
    private boolean isNeedDealWithResult = false;
    private BaseResp mbaseResp;

    private volatile static WxShareHelper instance;

    private WxShareHelper() {
    }

    public static WxShareHelper getInstance() {
        if (instance == null) {
            synchronized (WxShareHelper.class) {
                if (instance == null) {
                    instance = new WxShareHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Recreates and registers the API object on every call; the installed check only shows a toast
     * and leaves the new API object in place.
     */
    public void initWxShare(Context context, WxShareListener wxShareListener) {
        try {
            this.mContext = context;
            this.mWxShareListener = wxShareListener;
            mShareIWXAPI = WXAPIFactory.createWXAPI(context, EConstants.WEIXIN_APP_ID);
            mShareIWXAPI.registerApp(EConstants.WEIXIN_APP_ID);
            if (!isWxAppInstalled()) {
                Toast.makeText(mContext, "尚未安装微信,请安装微信后再试", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public IWXAPI getmShareIWXAPI() {
        return mShareIWXAPI;
    }

    public boolean isWxAppInstalled() {
        return mShareIWXAPI != null && mShareIWXAPI.isWXAppInstalled();
    }

    /**
     * Unlike isWxAppInstalled, this also requires the installed WeChat to support at least the
     * SDK's minimum API level.
     */
    public boolean isSupportWx() {
        return mShareIWXAPI != null && mShareIWXAPI.isWXAppInstalled() && mShareIWXAPI.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
    }

    /**
     * Needs mShareIWXAPI to be set, which means initWxShare must already have run.
     */
    private void sendReq(SendMessageToWX.Req req) {

        mShareIWXAPI.sendReq(req);
    }

    public void sendReq(ShareMsgObj obj) {
        if (obj == null) {
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // wxType 1 sends to a chat session and 2 sends to the timeline; any other value leaves the
        // Req's default scene.
        if (obj.getWxType() == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (obj.getWxType() == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // This switch has no default branch, so unmatched share types build nothing and send
        // nothing.
        switch (obj.getShareType()) {
            // text
            case ShareMsgObj.ShareType.SHARE_TEXT:
                WXTextObject textObject = new WXTextObject();
                textObject.text = obj.getText();
                WXMediaMessage wxMediaMessage = new WXMediaMessage();
                wxMediaMessage.mediaObject = textObject;
                wxMediaMessage.description = obj.getMsgDesription();
                // Using the current time as the transaction gives each request its own identifier.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = wxMediaMessage;
                sendReq(req);
                break;
            // image
            case ShareMsgObj.ShareType.SHARE_IMAGE:
                // The full image goes into the message body, and a separate thumbnail is attached
                // below.
                Bitmap bitmap = obj.getBmp();
                WXImageObject imgObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                msg.setThumbImage(obj.getThunbBmp());
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                sendReq(req);
                break;
            // music
            case ShareMsgObj.ShareType.SHARE_MP3:
                WXMusicObject wxMusicObject = new WXMusicObject();
                wxMusicObject.musicUrl = obj.getUrl();

                WXMediaMessage musicMsg = new WXMediaMessage();
                musicMsg.mediaObject = wxMusicObject;
                musicMsg.description = obj.getMsgDesription();
                musicMsg.title = obj.getMsgTitle();
                musicMsg.setThumbImage(obj.getThunbBmp());
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = musicMsg;
                sendReq(req);
                break;
            // video
            case ShareMsgObj.ShareType.SHARE_VIEDO:
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = obj.getUrl();
                // This constructor sets the media object directly, unlike the text and music
                // branches, which assign it afterwards.
                WXMediaMessage videoMsg = new WXMediaMessage(video);
                videoMsg.title = obj.getMsgTitle();
                videoMsg.description = obj.getMsgDesription();
                videoMsg.setThumbImage(obj.getThunbBmp());
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = videoMsg;
                sendReq(req);
                break;
            // web page
            case ShareMsgObj.ShareType.SHARE_WEB:
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = obj.getUrl();
                WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                mediaMessage.title = obj.getMsgTitle();
                mediaMessage.description = obj.getMsgDesription();
                mediaMessage.setThumbImage(obj.getThunbBmp());
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = mediaMessage;
                sendReq(req);
                break;
        }
    }

    public void dealWithWeixinOnReq(BaseReq req) {

    }

    /**
     * Only records the response; the toasts and callbacks wait until onResumeResultData runs.
     */
    public void dealWithWeixinOnResp(BaseResp baseResp) {
        isNeedDealWithResult = true;
        mbaseResp = baseResp;
    }

    /**
     * Does nothing unless a response is pending. mbaseResp is non-null whenever the flag is set,
     * since both are set together.
     */
    public void onResumeResultData() {
        if (isNeedDealWithResult) {
            isNeedDealWithResult = false;
            Toast toast;
            boolean result = false;
            switch (mbaseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (mWxShareListener != null) {
                        mWxShareListener.onWxShareSucc("分享成功" + mbaseResp.errCode);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (mWxShareListener != null) {
                        // A listener returning true has handled the cancel itself, so the default
                        // centered toast is skipped.
                        result = mWxShareListener.onWxShareCancel();
                    } else {
                        result = false;
                    }
                    if (!result) {
                        ToastUtil.INSTANCE.toastCenter(mContext, "分享取消", R.mipmap.ic_cancel);
                    }
                    break;
                // Denied, unsupported and any other codes each show a centered toast and then
                // report failure with the raw error code.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    toast = Toast.makeText(mContext, "分享被拒绝", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (mWxShareListener != null) {
                        mWxShareListener.onWxShareFailure(mbaseResp.errCode, "分享失败" + mbaseResp.errCode);
                    }
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    toast = Toast.makeText(mContext, "不支持错误", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (mWxShareListener != null) {
                        mWxShareListener.onWxShareFailure(mbaseResp.errCode, "分享失败" + mbaseResp.errCode);
                    }
                    break;
                default:
                    toast = Toast.makeText(mContext, "未知错误", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (mWxShareListener != null) {
                        mWxShareListener.onWxShareFailure(mbaseResp.errCode, "分享失败" + mbaseResp.errCode);
                    }
                    break;
            }
        }
    }

    /**
     * Clearing instance makes the next getInstance build a fresh helper that needs initWxShare
     * again.
     */
    public void release() {
        if (mShareIWXAPI != null) {
            mShareIWXAPI.unregisterApp();
            mShareIWXAPI = null;
        }
        mbaseResp = null;
        mWxShareListener = null;
        instance = null;
    }
}
