/*
 * Shows a bottom sheet that always shares the app download link, taking its text from string
 * resources rather than from a caller-supplied bean. The constructor fills a private ShareBean and
 * the icon fields through bindData, then wires the two WeChat containers and the two QQ ImageViews
 * to onClick. Each tap starts one WeChat or QQ web share through the helper singletons and then
 * closes the dialog. Every reported success shows a centred toast; failures and cancels are
 * ignored.
 */
package com.obsavik.epaper.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.tauth.UiError;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.evaluate.bean.ShareBean;
import com.obsavik.epaper.modules.share.QQShareHelper;
import com.obsavik.epaper.modules.share.QQShareListener;
import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.modules.share.WxShareListener;
import com.obsavik.epaper.modules.share.bean.ShareMsgObj;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.mobilelib.utils.ToastUtil;

public class ShareQRcodeDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Kept for the string resource lookups in bindData.
     */
    private Context mContext;
    private View mWeiXinFr; // 微信朋友圈
    private View mWeiXin; // 微信好友
    /**
     * Created inside bindData; no setter replaces it, so every share uses the download link.
     */
    private ShareBean shareBean;
    private String shareQQIocn;
    private String shareContent;
    private int shareBitmapId;
    private ImageView share_qq;
    private ImageView share_qq_space;

    /**
     * bindData runs here, so the shared content is fixed when the dialog is created. initView must
     * come before initEve and isSupportQQAndQQZone because both use the looked-up views.
     */
    public ShareQRcodeDialog(Context context) {
        super(context, R.style.read_choose_dialog);
        this.mContext = context;
        LayoutInflater fac = LayoutInflater.from(context);
        View view = fac.inflate(R.layout.share_dialog, null);
        setContentView(view);
        mActivity = (Activity) context;
        initView();
        initEve();
        setCanceledOnTouchOutside(true);// 点击背景，关闭对话框
        bindData();
        isSupportQQAndQQZone();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.height = (int) context.getResources().getDimension(R.dimen
                .share_dialog_hei);
        view.setLayoutParams(lp);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * If mContext were null, the url, title and text would stay null; the two icon fields are set
     * either way.
     */
    private void bindData() {
        shareBean = new ShareBean();
        if (this.mContext != null) {
            shareBean.setUrl(mContext.getResources().getString(R.string
                    .download_url));
            shareBean.setTitle(mContext.getResources().getString(R.string
                    .app_name));
            shareContent = mContext.getResources().getString(R.string
                    .download_tips);
        }
        // The launcher drawable becomes the WeChat thumbnail, and the app icon's local file path
        // becomes the QQ image.
        shareBitmapId = R.drawable.share_ic_launcher;
        shareQQIocn = FileUtil.getShareAppIconLocalPath(getContext());
    }

    private void initView() {
        mWeiXinFr = findViewById(R.id.weixin_friend_lin);
        mWeiXin = findViewById(R.id.weixin_lin);

        share_qq = (ImageView) findViewById(R.id.share_qq);
        share_qq_space = (ImageView) findViewById(R.id.share_qq_space);
    }

    /**
     * Listeners go on the QQ ImageViews themselves rather than on their containers, so onClick
     * matches the ImageView ids.
     */
    private void initEve() {
        mWeiXinFr.setOnClickListener(this);
        mWeiXin.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_qq_space.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.weixin_lin) { // 微信好友
            weixinShare(1);
        } else if (v.getId() == R.id.weixin_friend_lin) { // 微信朋友圈
            weixinShare(2);
        } else if (v.getId() == R.id.share_qq) { // QQ好友
            qqShare();
        } else if (v.getId() == R.id.share_qq_space) { // QQ空间
            qqZoneShare();
        }
        // Runs after every tap, including one on an unmatched view, so the sheet closes as soon as
        // a share has been started.
        dismiss();
    }

    // 微信分享 wxType 1 好友, 2 朋友圈
    private void weixinShare(int wxType) {
        try {
            // The listener is registered before sendReq, so the success toast belongs to this
            // request.
            WxShareHelper.getInstance().initWxShare(mActivity,
                    new WxShareListener() {
                        @Override
                        public void onWxShareing(String arg0) {
                        }

                        @Override
                        public void onWxShareSucc(String arg0) {
                            ToastUtil.INSTANCE.toastCenterSuccess
                                    (EApplication.getInstance().getResources().getString(R.string.share_success));
                        }

                        @Override
                        public void onWxShareFailure(int errCode, String des) {
                        }

                        @Override
                        public boolean onWxShareCancel() {
                            return false;
                        }
                    });

            ShareMsgObj msgObj = new ShareMsgObj();
            msgObj.setWxType(wxType);
            msgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
            msgObj.setThunbBmp(BitmapFactory.decodeResource(getContext()
                    .getResources(), shareBitmapId));
            msgObj.setUrl(shareBean.getUrl());
            // Friends (1) get the app name as the title with the download tip as the description;
            // Moments (2) gets only the tip as the title.
            switch (wxType) {
                case 1:
                    msgObj.setMsgTitle(shareBean.getTitle());
                    msgObj.setMsgDesription(shareContent);
                    break;
                case 2:
                    msgObj.setMsgTitle(shareContent);
                    break;
            }
            WxShareHelper.getInstance().sendReq(msgObj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "weixinShare: " + e.getMessage());
        }

    }

    // QQ空间分享
    private void qqZoneShare() {
        // The Zone share uses the download tip as its title and the app icon path as its image
        // url, with no description.
        try {
            ShareMsgObj msgObj = new ShareMsgObj();

            msgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
            msgObj.setImg_url(shareQQIocn);
            msgObj.setUrl(shareBean.getUrl());
            msgObj.setMsgTitle(shareContent);

            QQShareHelper.getInstance().shareToQZone(mActivity, msgObj, new
                    QQShareListener() {

                @Override
                public void onQQShareSucc(Object response) {
                    ToastUtil.INSTANCE.toastCenterSuccess
                            (EApplication.getInstance().getResources().getString(R.string.share_success));
                }

                @Override
                public void onQQShareFailure(UiError e) {

                }

                @Override
                public boolean onQQShareCancel() {
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    // qq 分享
    private void qqShare() {
        // The friend share uses the app name as the title, the download tip as the description and
        // the icon path as a local image.
        try {
            ShareMsgObj msgObj = new ShareMsgObj();
            msgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);

            msgObj.setMsgTitle(shareBean.getTitle());

            msgObj.setLocalImgUrl(shareQQIocn);
            msgObj.setUrl(shareBean.getUrl());
            msgObj.setMsgDesription(shareContent);
            QQShareHelper.getInstance().shareToQQ(mActivity, msgObj, new
                    QQShareListener() {

                @Override
                public void onQQShareSucc(Object response) {
                    ToastUtil.INSTANCE.toastCenterSuccess
                            (EApplication.getInstance().getResources().getString(R.string.share_success));
                }

                @Override
                public void onQQShareFailure(UiError e) {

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
     * QQ_APP_ID 未配置时，禁用qq和qq空间的分享
     */
    public void isSupportQQAndQQZone() {
        // Disabling these ImageViews also stops their clicks from reaching onClick, because the
        // listeners are attached directly to them.
        if (EConstants.QQ_APP_ID.equals("") || EConstants.QQ_APP_ID == null) {
            share_qq.setImageResource(R.mipmap.share_qq_unstalled);
            share_qq_space.setImageResource(R.mipmap.share_qq_space_unstalled);
            share_qq.setEnabled(false);
            share_qq_space.setEnabled(false);
        }
    }

}
