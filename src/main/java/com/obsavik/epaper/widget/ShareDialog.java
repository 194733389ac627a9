/*
 * Builds a bottom-anchored dialog that shares a ShareBean's link to WeChat (two targets), QQ or QQ
 * Zone. The constructor inflates and sizes the layout, wires clicks, and runs bindData, which
 * fills three fields from the bean's module id: a thumbnail resource, a local icon path and a line
 * of share text. The share methods read those fields later. onClick sends each tapped view to a
 * share method, which builds a ShareMsgObj and passes it to a helper singleton. On success, points
 * are recorded if setParamForAddPoint supplied both ids; otherwise a success toast appears.
 */
package com.obsavik.epaper.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldario.libs.utils.CWLog;
import com.tencent.tauth.UiError;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.evaluate.bean.ShareBean;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.share.QQShareHelper;
import com.obsavik.epaper.modules.share.QQShareListener;
import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.modules.share.WxShareListener;
import com.obsavik.epaper.modules.share.bean.ShareMsgObj;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.mobilelib.utils.toast.ToastCustomView;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private View mWeiXinFr;
    private View mWeiXin;
    private View mQQFr;
    private View mQQSpace;
    private ImageView share_qq, share_qq_space;
    private Activity mActivity;
    private ShareBean shareBean;
    /**
     * Drawable or mipmap id decoded into the WeChat thumbnail.
     */
    private int shareBitmapId;
    /**
     * Local file path used as the QQ and QQ Zone image; null if bindData never assigns it.
     */
    private String shareQQIocn;
    private String shareContent;
    /**
     * doWorkId and mAddPointType stay null until setParamForAddPoint; both must be non-null for a
     * successful share to add points instead of toasting.
     */
    private String doWorkId;
    private String mAddPointType;

    /**
     * The context is cast to Activity, so passing a non-Activity context throws
     * ClassCastException. initView must run before initEve and isSupportQQAndQQZone, which
     * dereference the views it looks up.
     */
    public ShareDialog(Context context, ShareBean shareBean) {
        super(context, R.style.read_choose_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        setContentView(view);
        this.shareBean = shareBean;
        mActivity = (Activity) context;
        initView();
        initEve();
        setCanceledOnTouchOutside(true);
        bindData();
        isSupportQQAndQQZone();
        // Layout params exist here because setContentView attached the view. Width is forced to
        // the full screen width and height to the share_dialog_hei dimension, so the dialog shows
        // as a full-width strip along the bottom.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.width = metrics.widthPixels;
        params.height = (int) context.getResources().getDimension(R.dimen.share_dialog_hei);
        view.setLayoutParams(params);
        getWindow().setGravity(Gravity.BOTTOM);

    }

    /**
     * With a null bean nothing is assigned, leaving shareBitmapId at 0 and the icon path and text
     * null.
     */
    private void bindData() {
        if (null != shareBean) {
            int moduleId = shareBean.getModuleId();
            // Modules 10, 30 and 127 produce identical output: the word icon and
            // str_share_contentword wrapping the formatted score.
            switch (moduleId) {
                case 10:
                    shareBitmapId = R.drawable.word_share_icon;
                    shareQQIocn = FileUtil.getShareWordIconLocalPath(getContext());
                    String score = getContext().getString(R.string.speech_word_score, shareBean.getScore());
                    shareContent = getContext().getString(R.string.str_share_contentword, score);
                    break;
                case 30:
                    shareBitmapId = R.drawable.word_share_icon;
                    shareQQIocn = FileUtil.getShareWordIconLocalPath(getContext());
                    String score30 = getContext().getString(R.string.speech_word_score, shareBean.getScore());
                    shareContent = getContext().getString(R.string.str_share_contentword, score30);
                    break;
                case 124:
                    shareBitmapId = R.mipmap.onlineanswer_share_icon;
                    shareQQIocn = FileUtil.getShareOnlineAnswerIconLocalPath(getContext());
                    String score124 = getContext().getString(R.string.speech_word_score, shareBean.getScore());
                    shareContent = getContext().getString(R.string.str_share_content, score124);
                    // For module 124, work status 17 replaces the scored text with
                    // str_share_content2. Any other status keeps the score line.
                    if(shareBean.getWorkStatus() == 17) {
                        shareContent = getContext().getString(R.string.str_share_content2);
                    }
                    break;
                case 127:
                    shareBitmapId = R.drawable.word_share_icon;
                    shareQQIocn = FileUtil.getShareWordIconLocalPath(getContext());
                    String score127 = getContext().getString(R.string.speech_word_score, shareBean.getScore());
                    shareContent = getContext().getString(R.string.str_share_contentword, score127);
                    break;
                case -1:
                    shareBitmapId = R.mipmap.rank_share_icon;
                    shareQQIocn = FileUtil.getShareRankIconLocalPath(getContext());
                    shareContent = "快来看看我在作业排行榜上的排名吧~";
                    break;

                // Case -5 sets no QQ icon path, so shareQQIocn stays null for QQ shares.
                case -5:
                    shareBitmapId = R.mipmap.ic_launcher_test;
                    shareContent = "Learn how to speak english at the corner";
                    break;
                case 1:
                    shareBitmapId = R.mipmap.pk_share_icon;
                    shareQQIocn = FileUtil.getSharePKIconLocalPath(getContext());
                    shareContent = "习习向上单词PK,来一场真学霸之间的战斗吧.";
                    break;
                // Unlisted module ids use the default icon. Work statuses 15, 16 and 17 get the
                // no-score text. For example, module 0 with status 16 yields
                // str_share_content_noscore, while status 3 yields str_share_content with the
                // score.
                default:
                    shareBitmapId = R.drawable.lsw_share_icon;
                    shareQQIocn = FileUtil.getShareIconLocalPath(getContext());
                    String score2 = getContext().getString(R.string.speech_word_score, shareBean.getScore());
                    if(shareBean.getWorkStatus() == 15 || shareBean.getWorkStatus() == 16 || shareBean.getWorkStatus() == 17) {
                        shareContent = getContext().getString(R.string.str_share_content_noscore);
                    }else{
                        shareContent = getContext().getString(R.string.str_share_content, score2);
                    }
                    break;
            }
        }
    }

    private void initView() {
        mWeiXinFr = findViewById(R.id.weixin_friend_lin);
        mWeiXin = findViewById(R.id.weixin_lin);
        mQQFr = findViewById(R.id.qq_share_lin);
        mQQSpace = findViewById(R.id.space_lin);
        share_qq = (ImageView) findViewById(R.id.share_qq);
        share_qq_space = (ImageView) findViewById(R.id.share_qq_space);
    }

    /**
     * Hides or shows the QQ container and the QQ Zone entry together.
     */
    public void setmQQFrGone(boolean flag){
        if(flag){
            mQQFr.setVisibility(View.GONE);
            mQQSpace.setVisibility(View.GONE);
        }else{
            mQQFr.setVisibility(View.VISIBLE);
            mQQSpace.setVisibility(View.VISIBLE);
        }
    }
    /**
     * WeChat listeners sit on the container views, but QQ listeners sit on the image views.
     * onClick compares against exactly these ids.
     */
    private void initEve() {
        mWeiXinFr.setOnClickListener(this);
        mWeiXin.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_qq_space.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // weixin_lin maps to wxType 1 and weixin_friend_lin to wxType 2; weixinShare uses these
        // numbers to pick the title and description layout.
        if (v.getId() == R.id.weixin_lin) {
            weixinShare(1);
        } else if (v.getId() == R.id.weixin_friend_lin) {
            weixinShare(2);
        } else if (v.getId() == R.id.share_qq) {
            qqShare();
        } else if (v.getId() == R.id.share_qq_space) {
            qqZoneShare();
        }

    }

    /**
     * The listener is registered through initWxShare before sendReq, so this request's result
     * callbacks reach this dialog. Only success has a visible effect. Any exception while building
     * or sending is logged, and the user sees nothing.
     */
    private void weixinShare(int wxType) {
        try {
            WxShareHelper.getInstance().initWxShare(mActivity, new WxShareListener() {
                @Override
                public void onWxShareing(String msg) {
                    CWLog.d("Share==>> ", "ShareDialog onWxShareing：" + msg);
                }

                @Override
                public void onWxShareSucc(String msg) {
                    CWLog.d("Share==>> ", "ShareDialog onWxShareSucc成功：" + msg);
                    // shareAddPointType returns true once it has issued the point request, which
                    // suppresses the toast. The fields are read when the callback fires, not when
                    // sharing starts.
                    if(!shareAddPointType(doWorkId,mAddPointType)) {
                        ToastCustomView.getInstance().toastShowCenterSuccess(
                                EApplication.getInstance().getResources().getString(R.string.share_success), 0);
                    }
                }

                @Override
                public void onWxShareFailure(int code, String msg) {
                    CWLog.d("Share==>> ", "ShareDialog onWxShareFailure：" + code);
                }

                @Override
                public boolean onWxShareCancel() {
                    CWLog.d("Share==>> ", "ShareDialog onWxShareCancel：");
                    return false;
                }
            });
            ShareMsgObj info = new ShareMsgObj();
            info.setWxType(wxType);
            info.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
            info.setThunbBmp(BitmapFactory.decodeResource(getContext().getResources(),
                    shareBitmapId));
            info.setUrl(shareBean.getUrl());
            // Type 1 sends the bean title plus the share text as description. Type 2 sends only
            // the share text, as the title. Any other type sets neither.
            switch (wxType) {
                case 1://微信好友
                    info.setMsgTitle(shareBean.getTitle());
                    info.setMsgDesription(shareContent);
                    break;
                case 2://微信朋友圈
                    info.setMsgTitle(shareContent);
                    break;
            }
            WxShareHelper.getInstance().sendReq(info);
        } catch (Exception e) {
            Log.e("===","weixinShare: "+e);
            e.printStackTrace();
        }
    }

    /**
     * QQ Zone receives the icon path through setImg_url, and the share text as its title with no
     * description. Failure and cancel are only logged.
     */
    private void qqZoneShare() {
        try {
            ShareMsgObj shareMsg = new ShareMsgObj();
            shareMsg.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
            shareMsg.setImg_url(shareQQIocn);
            shareMsg.setUrl(shareBean.getUrl());
            shareMsg.setMsgTitle(shareContent);
            QQShareHelper.getInstance().shareToQZone(mActivity, shareMsg, new QQShareListener() {

                @Override
                public void onQQShareSucc(Object msg) {
                    System.out.println("Share==>> onQQShareSucc："+msg);
                    CWLog.d("Share==>> ", "onQQShareSucc："+msg);
                    if(!shareAddPointType(doWorkId,mAddPointType)) {
                        ToastCustomView.getInstance().toastShowCenterSuccess(
                                EApplication.getInstance().getResources().getString(R.string.share_success), 0);
                    }
                }

                @Override
                public void onQQShareFailure(UiError error) {
                    System.out.println("Share==>> onQQShareFailure："+error);
                    CWLog.d("Share==>> ", "onQQShareFailure："+error);
                }

                @Override
                public boolean onQQShareCancel() {
                    System.out.println("Share==>> onQQShareCancel："+"");
                    CWLog.d("Share==>> ", "onQQShareCancel："+"");
                    return false;
                }
            });
        } catch (Exception e) {
            // Exceptions from building or sending the QQ Zone share are caught here, and the
            // method returns without sharing.
            e.getStackTrace();
        }
    }

    /**
     * A QQ share uses the bean title, the share text as description, and the icon path through
     * setLocalImgUrl. Failure and cancel callbacks do nothing.
     */
    private void qqShare() {
        try {
            ShareMsgObj shareMsgObj = new ShareMsgObj();
            shareMsgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
            shareMsgObj.setMsgTitle(shareBean.getTitle());
            shareMsgObj.setLocalImgUrl(shareQQIocn);
            shareMsgObj.setUrl(shareBean.getUrl());
            shareMsgObj.setMsgDesription(shareContent);
            QQShareHelper.getInstance().shareToQQ(mActivity, shareMsgObj, new QQShareListener() {

                @Override
                public void onQQShareSucc(Object msg) {
                    if(!shareAddPointType(doWorkId,mAddPointType)) {
                        ToastCustomView.getInstance().toastShowCenterSuccess(
                                EApplication.getInstance().getResources().getString(R.string.share_success), 0);
                    }
                }

                @Override
                public void onQQShareFailure(UiError error) {
                }

                @Override
                public boolean onQQShareCancel() {
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * When the QQ app id is empty, both QQ icons are swapped for their unstalled images and
     * disabled. Their clicks then never reach onClick.
     */
    public void isSupportQQAndQQZone(){
        if(EConstants.QQ_APP_ID.equals("") || null == EConstants.QQ_APP_ID){
            share_qq.setImageResource(R.mipmap.share_qq_unstalled);
            share_qq_space.setImageResource(R.mipmap.share_qq_space_unstalled);
            share_qq.setEnabled(false);
            share_qq_space.setEnabled(false);
        }
    }

    /**
     * Returns this so it can be chained after the constructor. It must be called before a share
     * succeeds to affect the success callbacks.
     */
    public ShareDialog setParamForAddPoint(String doWorkId, String addPointType){
        this.doWorkId = doWorkId;
        this.mAddPointType = addPointType;
        return this;
    }

    /**
     * Sends the current user's id, converted to a string, along with the real name, the type and
     * the record id to MeDao.addPoint. It returns true once that call returns, without examining
     * any result, and false if either argument is null.
     */
    private boolean shareAddPointType(String userRecordId, String type){
        if(userRecordId!=null && type!=null){
            MeDao.getInstance().addPoint(EApplication.getInstance().getUserInfoBase().getUserId()+"", EApplication.getInstance().getUserInfoBase().getRealName(), type, userRecordId+"");

            return true;
        }
        return false;
    }
}
