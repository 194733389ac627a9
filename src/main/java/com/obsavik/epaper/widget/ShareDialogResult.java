/*
 * Shows a bottom-anchored sheet that shares a homework or activity result to WeChat friends,
 * WeChat Moments, QQ friends or QQ Zone. The caller builds the dialog and then calls setShareBean,
 * which stores the bean and lets bindData choose a thumbnail resource, a local icon path and a
 * message text from the module id. A tap goes through onClick to one share method, which packs the
 * bean and those fields into a ShareMsgObj and hands it to the WeChat or QQ helper singleton. When
 * a share reports success and both add-point values from setParamForAddPoint are set, points are
 * recorded through MeDao; otherwise a success toast is shown.
 */
package com.obsavik.epaper.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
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

public class ShareDialogResult extends Dialog implements View.OnClickListener {
	private View mWeiXinFr; // 微信朋友圈
	private View mWeiXin; // 微信好友

	private View mQQFr; // qq好友

	private View mQQSpace; // qq空间
	private ShareBean shareBean;
	/**
	 * Local file path of the icon passed to QQ as the share image; set by bindData.
	 */
	private String shareQQIocn;
	private String shareContent;
	/**
	 * Drawable or mipmap id decoded into the WeChat thumbnail for web shares; set by bindData.
	 */
	private int shareBitmapId;

	private Activity mActivity;

	private ImageView share_qq;
	private ImageView share_qq_space;

	/**
	 * Set by setParamForAddPoint; when both this and doWorkId are non-null, a successful share
	 * records points instead of showing a toast.
	 */
	private String mAddPointType;
	private String doWorkId;

	/**
	 * Views are looked up before listeners are attached and before the QQ check touches share_qq,
	 * so this order must hold. The context must be an Activity, because the share helpers receive
	 * mActivity and any other Context fails the cast.
	 */
	public ShareDialogResult(Context context) {
		super(context, R.style.read_choose_dialog);
		LayoutInflater fac = LayoutInflater.from(context);
		View view = fac.inflate(R.layout.share_dialog, null);
		setContentView(view);
		mActivity = (Activity) context;
		initView();
		initEve();
		setCanceledOnTouchOutside(true);// 点击背景，关闭对话框
		isSupportQQAndQQZone();
		// The content view takes the full screen width and a fixed dimen height, and the window
		// sits at the bottom, so the sheet spans the screen's lower edge.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		lp.height = (int) context.getResources().getDimension(R.dimen.share_dialog_hei);
		view.setLayoutParams(lp);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Call this before the sheet is used, because every share method reads shareBean and the
	 * fields bindData fills. It returns this so calls can be chained.
	 */
	public ShareDialogResult setShareBean(ShareBean shareBean) {
		this.shareBean = shareBean;
		bindData(shareBean);
		return this;
	}

	/**
	 * A null bean leaves the previous icon, path and text untouched. Module ids -1 and 0 map to
	 * rank content, 1 to PK content, 66 and 124 to scored content, 10, 30 and 127 to word content,
	 * and any other id to homework-score content.
	 */
	private void bindData(ShareBean shareBean) {
		int moduleId = -1;
		if (null != shareBean) {
			moduleId = shareBean.getModuleId();
			if (moduleId == -1 || moduleId == 0) {// 作业排行榜分享
				shareBitmapId = R.mipmap.rank_share_icon;
				shareQQIocn = FileUtil.getShareRankIconLocalPath(getContext());
				shareContent = "快来看看我在作业排行榜上的排名吧~";
			} else if (moduleId == 1) {// 单词pk分享
				shareBitmapId = R.mipmap.pk_share_icon;
				shareQQIocn = FileUtil.getSharePKIconLocalPath(getContext());
				shareContent = "习习向上单词PK,来一场真学霸之间的战斗吧.";
			} else if (moduleId == 66) {// 口语秀
				shareBitmapId = R.mipmap.icon_share_interactive;
				shareQQIocn = FileUtil.getShareOnlineAnswerIconLocalPath(getContext());
				// For example, a score of 85 is first formatted into the score text, and work
				// status 17 then replaces the whole message with str_share_content2.
				String score = getContext().getString(R.string.speech_word_score, shareBean.getScore());
				shareContent = getContext().getString(R.string.str_share_content, score);
				if (shareBean.getWorkStatus() == 17) {
					shareContent = getContext().getString(R.string.str_share_content2);
				}
			} else if (moduleId == 124) {// 词词然后答
				shareBitmapId = R.mipmap.onlineanswer_share_icon;
				shareQQIocn = FileUtil.getShareOnlineAnswerIconLocalPath(getContext());
				String score = getContext().getString(R.string.speech_word_score, shareBean.getScore());
				shareContent = getContext().getString(R.string.str_share_content, score);
				if (shareBean.getWorkStatus() == 17) {
					shareContent = getContext().getString(R.string.str_share_content2);
				}
			} else if (moduleId == 10
					|| moduleId == 30
					|| moduleId == 127
			) {// 单词背诵 单词听诵 打印错词 听写错误打印
				shareBitmapId = R.drawable.word_share_icon;
				shareQQIocn = FileUtil.getShareWordIconLocalPath(getContext());
				String score = getContext().getString(R.string.speech_word_score, shareBean.getScore());
				shareContent = getContext().getString(R.string.str_share_contentword, score);
			} else {// 作业成绩分享
				shareBitmapId = R.drawable.lsw_share_icon;
				shareQQIocn = FileUtil.getShareIconLocalPath(getContext());
				String score = getContext().getString(R.string.speech_word_score, shareBean.getScore());
				// Statuses 15, 16 and 17 drop the score and use str_share_content_noscore; any
				// other status formats the score into str_share_content.
				if (shareBean.getWorkStatus() == 15 || shareBean.getWorkStatus() == 16 || shareBean.getWorkStatus() == 17) {
					shareContent = getContext().getString(R.string.str_share_content_noscore);
				} else {
					shareContent = getContext().getString(R.string.str_share_content, score);
				}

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
	 * Hides or shows the QQ friend and QQ Zone entries together, so the two QQ options are always
	 * either both visible or both gone.
	 */
	public void setmQQFrGone(boolean gone){
		if(gone){
			mQQFr.setVisibility(View.GONE);
			mQQSpace.setVisibility(View.GONE);
		}else{
			mQQFr.setVisibility(View.VISIBLE);
			mQQSpace.setVisibility(View.VISIBLE);
		}
	}

	private void initEve() {
		mWeiXinFr.setOnClickListener(this);
		mWeiXin.setOnClickListener(this);

		mQQFr.setOnClickListener(this);

		mQQSpace.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.weixin_lin) { // 微信好友
			weixinShare(1, shareBean);
		} else if (v.getId() == R.id.weixin_friend_lin) { // 微信朋友圈
			weixinShare(2, shareBean);
		} else if (v.getId() == R.id.qq_share_lin) { // QQ好友
			qqShare(shareBean);
		} else if (v.getId() == R.id.space_lin) { // QQ空间
			qqZoneShare(shareBean);
		}
	}

	// 微信分享 wxType 1 好友, 2 朋友圈
	private void weixinShare(int wxType, ShareBean shareBean) {
		// The listener is registered on the helper singleton before sendReq, so callbacks for this
		// request reach this dialog. Any exception thrown while building or sending is caught and
		// printed.
		try {
			WxShareHelper.getInstance().initWxShare(mActivity, new WxShareListener() {
				@Override
				public void onWxShareing(String arg0) {
					CWLog.d( "Share==>> ","ShareDialog onWxShareing："+arg0);
					System.out.println("Share==>> "+"ShareDialog onWxShareing："+arg0);
				}

				@Override
				public void onWxShareSucc(String arg0) {
					CWLog.d("Share==>> ", "ShareDialog onWxShareSucc成功："+arg0);
					System.out.println("Share==>> "+"ShareDialog onWxShareSucc成功："+arg0);
					// shareAddPointType returns true only after it sends the point request, so the
					// toast appears only when the add-point parameters are not set.
					if (!shareAddPointType(doWorkId, mAddPointType)) {
						ToastCustomView.getInstance().toastShowCenterSuccess(EApplication.getInstance().getResources().getString(R.string.share_success), 0L);
					}
				}

				@Override
				public void onWxShareFailure(int errCode, String des) {
					System.out.println("Share==>> "+"ShareDialog onWxShareFailure："+errCode);
					CWLog.d("Share==>> ", "ShareDialog onWxShareFailure："+errCode);
				}

				@Override
				public boolean onWxShareCancel() {
					System.out.println("Share==>> "+"ShareDialog onWxShareCancel："+"");
					CWLog.d("Share==>> ", "ShareDialog onWxShareCancel："+"");
					return false;
				}
			});

			sendReq(wxType, shareBean);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void sendReq(int wxType, ShareBean shareBean) {
		ShareMsgObj msgObj = new ShareMsgObj();

		msgObj.setWxType(wxType);
		// Share type 2 sends the file at getFileLocalPath as an image with an 80x80 filtered
		// thumbnail; any other type sends a web link with the shareBitmapId thumbnail and the bean
		// url.
		if (shareBean.getShareType() == 2) { //本地图片分享
			msgObj.setShareType(ShareMsgObj.ShareType.SHARE_IMAGE);
			Bitmap bmp = BitmapFactory.decodeFile(shareBean.getFileLocalPath());
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
			msgObj.setThunbBmp(thumbBmp);// 设置默认压缩的bitmap
			msgObj.setBmp(bmp);
		} else {
			msgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
			msgObj.setThunbBmp(BitmapFactory.decodeResource(getContext().getResources(), shareBitmapId));
			msgObj.setUrl(shareBean.getUrl());

			// Friends (1) get the bean title with shareContent as the description; Moments (2)
			// gets only shareContent as the title; any other wxType sets no title.
			switch (wxType) {
				case 1:
					msgObj.setMsgTitle(shareBean.getTitle());
					msgObj.setMsgDesription(shareContent);
					break;
				case 2:
					msgObj.setMsgTitle(shareContent);
					break;
			}
		}

		WxShareHelper.getInstance().sendReq(msgObj);

	}

	// QQ空间分享
	private void qqZoneShare(ShareBean shareBean) {
		try {
			ShareMsgObj msgObj = new ShareMsgObj();
			// Local image shares send the file path with the bean title as text; web shares use
			// shareContent as the title and the icon path as the image url.
			if (shareBean.getShareType() == 2) { //本地图片分享
				msgObj.setShareType(ShareMsgObj.ShareType.SHARE_IMAGE);
				msgObj.setLocalImgUrl(shareBean.getFileLocalPath());
				msgObj.setText(shareBean.getTitle());
			} else {
				msgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
				msgObj.setImg_url(shareQQIocn);
				msgObj.setUrl(shareBean.getUrl());
				msgObj.setMsgTitle(shareContent);
			}
			QQShareHelper.getInstance().shareToQZone(mActivity, msgObj, new QQShareListener() {

				@Override
				public void onQQShareSucc(Object response) {
					CWLog.d("Share==>> ", "onQQShareSucc："+response);
					if (!shareAddPointType(doWorkId, mAddPointType)) {
						ToastCustomView.getInstance().toastShowCenterSuccess(EApplication.getInstance().getResources().getString(R.string.share_success), 0L);
					}
				}

				@Override
				public void onQQShareFailure(UiError e) {
					System.out.println("Share==>> "+"onQQShareFailure："+e);
					CWLog.d( "Share==>> ", "onQQShareFailure："+e);
				}

				@Override
				public boolean onQQShareCancel() {
					System.out.println("Share==>> "+"onQQShareCancel："+"");
					CWLog.d("Share==>> ", "onQQShareCancel："+"");
					return false;
				}
			});
		} catch (Exception ex) {
			ex.getStackTrace();
		}
	}

	// qq 分享
	private void qqShare(ShareBean shareBean) {
		try {
			ShareMsgObj msgObj = new ShareMsgObj();
			if (shareBean.getShareType() == 2) { //本地图片分享
				msgObj.setShareType(ShareMsgObj.ShareType.SHARE_IMAGE);
				msgObj.setLocalImgUrl(shareBean.getFileLocalPath());

				msgObj.setText(shareBean.getTitle());
			} else {
				msgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
				// An empty title is replaced by a fixed placeholder and written back into
				// shareBean, so later shares of the same bean also use it.
				if (TextUtils.isEmpty(shareBean.getTitle()))
					shareBean.setTitle("wecome.com");
				msgObj.setMsgTitle(shareBean.getTitle());
				// Unlike the Zone share, the friend share passes the icon path as a local image
				// url and adds shareContent as the description.
				msgObj.setLocalImgUrl(shareQQIocn);
				msgObj.setUrl(shareBean.getUrl());
				msgObj.setMsgDesription(shareContent);
			}

			QQShareHelper.getInstance().shareToQQ(mActivity, msgObj, new QQShareListener() {

				@Override
				public void onQQShareSucc(Object response) {
					if (!shareAddPointType(doWorkId, mAddPointType)) {
						ToastCustomView.getInstance().toastShowCenterSuccess(EApplication.getInstance().getResources().getString(R.string.share_success), 0L);
					}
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

	public void isSupportQQAndQQZone() {
		// When QQ_APP_ID is the empty string, both QQ icons are greyed out and disabled.
		if (EConstants.QQ_APP_ID.equals("") || EConstants.QQ_APP_ID == null) {
			share_qq.setImageResource(R.mipmap.share_qq_unstalled);
			share_qq_space.setImageResource(R.mipmap.share_qq_space_unstalled);
			share_qq.setEnabled(false);
			share_qq_space.setEnabled(false);
		}
	}
	/**
	 * Stores the work id and point type that are used after a successful share; returns this so
	 * calls can be chained.
	 */
	public ShareDialogResult setParamForAddPoint(String doWorkId,String mAddPointType){
		this.doWorkId = doWorkId;
		this.mAddPointType = mAddPointType;

		return this;
	}
	/**
	 * With both arguments non-null, it sends an add-point request carrying the current user's id
	 * as a string and real name, then returns true; if either argument is null, it makes no call
	 * and returns false.
	 */
	private boolean shareAddPointType(String doWorkId,String addPointType){
		if(doWorkId!=null&&addPointType!=null){
			MeDao.getInstance().addPoint(EApplication.getInstance().getUserInfoBase().getUserId()+"", EApplication.getInstance().getUserInfoBase().getRealName(), addPointType, doWorkId+"");
			return true;
		}else{
			return false;
		}

	}
}
