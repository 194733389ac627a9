/*
 * Hosts the sign-up web page in a Cordova web view and connects its events to native screens.
 * preCreate reads the theme ID, and loadData builds the local signUp.html URL from it. The part of
 * the current URL from "?" onward is compared with "?themeId=N#!/" (home) and "?themeId=N#!/form"
 * (form) to choose what back does and whether the right button shows. Web events arrive through
 * EventBus, which is registered only between onResume and onPause. A paid sign-up opens the
 * records page and the payment screen, and the result comes back through onActivityResult with
 * REQUEST_PAY_CODE.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.caldario.eventbus.EventBus;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.cordva.BaseHtmlActicity;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.PayHelper;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilepay.bean.PayDetail;

import java.io.File;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONObject;

/**
 * 普通报名
 */

public class RegistrationActivity extends BaseHtmlActicity {

	/**
	 * Request code passed to jumpToPay; onActivityResult acts only on results that carry this
	 * code.
	 */
	public static final int REQUEST_PAY_CODE = 100;// 支付的请求码

	/**
	 * Theme ID, 1 when the intent has no "INTENT_FLAG_TYPE". It goes into the start URL and into
	 * every route comparison, e.g. with ID 5 the home route is "?themeId=5#!/".
	 */
	private int themeId;// 主题活动ID

	@Override
	protected void preCreate() {
		super.preCreate();
		themeId = getIntent().getIntExtra(
				"INTENT_FLAG_TYPE", 1);
	}

	@Override
	protected void init() {
		super.init();
		setGoBackListener(this);
		setRightBtnListener(new ViewOnClickListener() {
			@Override
			public void avertRepeatOnClick(View v) {
				// 跳转到我的报名界面
				MeJumpManager.jumpToRegistRecodH5(
						R.string.go_back, themeId,RegistrationActivity.this);
			}
		});



		// The web view's back handling asks this hook first: returning false stops the default
		// back step, true lets it run.
		webView.setBackFace(new SystemWebView.BackFace() {
			@Override
			public boolean isGoBack() {
				if (cordovaWebView == null || webView == null) {
					finish();
				}
				String url = cordovaWebView.getUrl();
				// Takes everything from "?" to the end, so ".../signUp.html?themeId=5#!/form"
				// gives "?themeId=5#!/form".
				String strParam = url.substring(url.indexOf("?"), cordovaWebView.getUrl().length());
				// 在报名表单页返回时先确认是否退出
				if (strParam.equals("?themeId=" + themeId + "#!/form")){
					CWDialog dialog = new CWDialog(RegistrationActivity.this);
					dialog.setMessage("是否退出报名页面?");
					dialog.setNegativeButton("取消", null);
					dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							webView.goBackNew();
							dialog.dismiss();
						}
					}).show();

					// Keeps the web view on the form until the user confirms "退出" in the dialog.
					return false;
				}
				return true;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void loadData() {
		super.loadData();
		setStartURL("file://" + ESystem.getRegistPath() + File.separator + "signUp.html?themeId=" + themeId);
		Log.e("===xixin","singUp------load----"+"file://" + ESystem.getRegistPath() + File.separator + "signUp.html?themeId=" + themeId);
		cordovaWebView.loadUrl(startURL.toString());
	}

	@Override
	public void goBack() {
		super.goBack();
		// If the URL has no "?", indexOf returns -1 and substring throws; the catch below then
		// leaves the page where it is.
		try {
			String url = cordovaWebView.getUrl();
			String strParam=url.substring(url.indexOf("?"),cordovaWebView.getUrl().length());
			// 在首页时关闭页面，否则网页后退
			if(strParam.equals("?themeId=" + themeId + "#!/")){
				finish();
			}else{
				cordovaWebView.backHistory();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * EventBus calls this on the main thread for each SubmitEvent posted from the page. The event
	 * id picks the action, and any JSON or URL error ends in the catch.
	 */
	public void onEventMainThread(SubmitEvent event) {
		Log.d("xixin", "----eventBus----");
		String id = event.getId();
		try {
			if ("SetTitle".equals(id)) {// 设置标题
				if (event.getJson() != null) {
					JSONObject jsonResult = new JSONObject(event.getJson());
					String title = jsonResult.getString("title");
					setTitleText(title);
					String url = cordovaWebView.getUrl();
					String strParam=url.substring(url.indexOf("?"),cordovaWebView.getUrl().length());
					// The "参赛记录" button is shown only on the home route and hidden on every other
					// page.
					if(strParam.equals("?themeId=" + themeId + "#!/")){
						setRightBtnText("参赛记录");
					}else {
						hideRightBtn();
					}
				}
			} else if ("CallToPay".equals(id)) {// 支付
				if (event.getJson() != null) {
					Log.d("===BaseHtmlActicity", "----CallToPay-------" + event.getJson());
					//获取用户信息
					UserInfoBase userInfo = getUserInfoBase();
					JSONObject jsonResult = new JSONObject(event.getJson());
					JSONObject jsonData = new JSONObject(jsonResult.getString("data"));
					double price = jsonData.getDouble("fee");
					String buyDes = null;
					if (jsonData.has("buyMsg")) {
						buyDes = jsonData.getString("buyMsg");
					}
					// A fee of zero or less skips payment: success is shown, the records page
					// opens and the sign-up page reloads.
					if (price <= 0) {
						showToastSuccess("报名成功");
						//跳转到我的报名界面
						MeJumpManager.jumpToRegistRecodH5(R.string.go_back,themeId,this);
						loadData();
					}else{
						Log.d("===BaseHtmlActicity", "----CallToPayyyyyyy-------" + event.getJson());
						// Builds the order from the page's data: the stage is shown in brackets,
						// and the area and duration (in minutes) form the description line.
						PayDetail payDetail = PayHelper.getInstance().getPayDetail(
								userInfo.getUserId(), userInfo.getRealName(), jsonData.getString("matchTitle"), "",
								jsonData.getDouble("fee"),
								jsonData.getString("goodsName"), 1, 2, jsonData.getString("notifyAddress"),
								jsonData.getString("orderNo"),
								"", "9", "1", "999", "(" + jsonData.getString("stage") + ")",
								"比赛赛区：" + jsonData.getString("area") + "   比赛时长：" + jsonData.getString("duration") + "分钟", "", buyDes);
						//跳转到我的报名界面
						MeJumpManager.jumpToRegistRecodH5(R.string.go_back,themeId,this);
						//跳转到支付界面
						MeJumpManager.jumpToPay(R.string.go_back, payDetail, this, REQUEST_PAY_CODE);
						loadData();
					}
				}
			} else if ("ref".equals(id)) {// 刷新
				loadData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled payment, or a result with no data, only hides the progress bar.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_PAY_CODE) {
				Log.d("xixin", "--------返回---------" + requestCode);
				int payResult = data.getIntExtra("pay_result", 0);
				// A pay_result of 0, which is also the value when the extra is missing, counts as
				// success; any other value counts as failure. The page reloads in both cases.
				if (payResult == 0) {
					showToastSuccess("报名成功");
					loadData();
				} else {
					showToastError("报名失败");
					loadData();
				}
			}
		}
		hideMiddleProgressBar();
	}
}
