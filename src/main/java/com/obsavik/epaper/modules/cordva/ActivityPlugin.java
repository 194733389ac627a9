/*
 * Bridges JavaScript calls from a Cordova web page into the app. execute dispatches on the action
 * name, and most actions are posted as SubmitEvent objects on the default EventBus, often together
 * with the call's callback id. A few actions are answered here directly: user credentials, network
 * state, error-book listing and deletion through CordvaDao, and HTTP requests proxied through
 * HtmlRequest. Proxied responses carrying errcode 17 or 27 open a re-login dialog through
 * forceBackToAlert instead of being returned to the page. The callbackContext field is overwritten
 * on every execute call, so callbackContext(String) always replies to the most recent call.
 */
package com.obsavik.epaper.modules.cordva;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.NetworkUtils;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpHelper;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.bookstore.ui.DuiBaActivity;
import com.obsavik.epaper.modules.cordva.bean.ErrorBook;
import com.obsavik.epaper.modules.cordva.dao.CordvaDao;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.LogOutUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.widget.CWDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受网页访问发送来的消息
 */

public class ActivityPlugin extends CordovaPlugin
{
	private static final String TAG = "ActivityPlugin";
	/**
	 * Replaced at the start of each execute call; the public callbackContext(String) answers
	 * through whichever context was stored last.
	 */
	private CallbackContext callbackContext = null;
	/**
	 * Compared with the page's "source" field by GetUserInfo, reformQuestion and getDoWorkInfo to
	 * decide whether the request is posted as an event.
	 */
	public final static int SOURCE_TYPE_LSW = 3;

	/**
	 * Returning true tells Cordova the action was handled, and returning false makes Cordova
	 * report an invalid action to the page. Most forwarded actions return true without calling
	 * success, so the JavaScript callback stays pending here.
	 */
	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException
	{
		this.callbackContext = callbackContext;

		String callbackId = callbackContext.getCallbackId();
		Log.e(TAG, "execute action: " + action);

		// ------错题本------//
		if (action.equals("AddErrorBook"))
		{// 加入错题本
			// The first argument is forwarded unparsed, with the two middle constructor slots null
			// and the callback id last.
			String errorBook = args.getString(0);
			EventBus.getDefault().post(
					new SubmitEvent(errorBook, action, null, null, callbackId));
			return true;
		} else if (action.equals("SelectErrorBook"))
		{// 错题本列表
			// The argument must be a JSON string. If pageIndex or pageSize is missing, nothing is
			// requested and the page gets no reply, yet true is still returned. The numbers are
			// turned into strings (pageIndex 2 becomes "2"), and the version is fixed at "1".
			JSONObject json = new JSONObject(args.getString(0));
			if (json.has("pageIndex") && json.has("pageSize"))
			{
				long pageIndex = json.getLong("pageIndex");
				long pageSize = json.getLong("pageSize");
				selectErrorBook(EApplication.BRAND_ID + "", pageIndex + "",
						pageSize + "", "1", callbackContext);
			}
			return true;
		} else if (action.equals("DelectErrorBook"))
		{// 删除(批量删除)错题本
			// Only the versionId field is read; if it is missing, getString throws JSONException
			// out of execute.
			String errorBookId = new JSONObject(args.getString(0))
					.getString("versionId");
			// When offline, the page receives 0 at once and a network-error toast is shown. When
			// online, the answer comes from delectErrorBook as 1 or 2.
			if (NetworkUtils.isOnline())
				delectErrorBook(EApplication.BRAND_ID + "", errorBookId,
						callbackContext);
			else
			{
				callbackContext.success(0);
				CWToast.makeText(this.cordova.getActivity(),
						R.string.pull_to_refresh_network_error, 1, true)
						.setToastType(1).show();
			}
			return true;
		} else if (action.equals("OpenVideo"))
		{
			openViedo(args, callbackContext);
			return true;
		}

		// ----交卷界面----//
		else if (action.equals("Submit"))
		{
			// Submit takes two or three arguments. If the third is null, argument 1 is the
			// practiceId and madeId stays "-1"; otherwise argument 1 is madeId and argument 2 is
			// practiceId. For example, ["{...}", "55", null] gives madeId "-1" and practiceId
			// "55".
			String madeId = "-1";
			String practiceId = null;
			if (args.isNull(2))
			{
				practiceId = args.getString(1);// 获取传入参数
			} else
			{
				madeId = args.getString(1);
				practiceId = args.getString(2);// 获取传入参数
			}
			String param = args.getString(0);// 获取传入参数
			SubmitEvent event = new SubmitEvent(param, action, practiceId,
					madeId);
			EventBus.getDefault().post(event);
			// The page gets 1 as soon as the event is posted, not after any submission completes.
			callbackContext.success(1);
			return true;
		} else if (action.equals("closeWin"))
		{
			return true;
		} else if (action.equals("SetTitle"))
		{
			String title = args.getString(0);// 获取传入参数
			if (title != null)
			{
				EventBus.getDefault().post(new SubmitEvent(title, action));
			}
			return true;
		}
		// ---------------------------支付-----------------//
		else if (action.equals("CallToPay"))
		{
			String json = args.getString(0);
			if (json != null)
			{
				EventBus.getDefault().post(new SubmitEvent(json, action));
			}
			return true;

		}
		// -----------------------------------------------------------------//
		else if (action.equals("GetUserInfo"))
		{
			String value = args.getString(0);
			JSONObject jsonData = new JSONObject(value);
			// Without a source field, nothing is sent back. Source 3 posts an event with the
			// callback id. Any other source is answered at once with the current verification
			// fields and the brand id, plus userId when a user object exists.
			if (jsonData.has("source"))
			{
				if (jsonData.getInt("source") == SOURCE_TYPE_LSW)
				{
					EventBus.getDefault().post(
							new SubmitEvent(value, action, callbackContext
									.getCallbackId()));
				} else
				{
					BaseRequest.VerifyInfo verifyInfo = BaseRequest.getVerifyInfo();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("clientId", verifyInfo.getClientId());
					jsonObject.put("accessToken", verifyInfo.getAccessToken());
					jsonObject.put("openid", verifyInfo.getOpenId());
					jsonObject.put("oauth_version",
							verifyInfo.getOauthVersion());
					jsonObject.put("scope", verifyInfo.getScope());
					jsonObject.put("clientip", verifyInfo.getClientIp());
					jsonObject.put("termtype", verifyInfo.getTermType());
					jsonObject.put("brandId", EApplication.BRAND_ID);
					UserInfoBase userInfoBase = EApplication.getInstance()
							.getUserInfoBase();
					if (userInfoBase != null)
					{
						jsonObject.put("userId", userInfoBase.getUserId());
					}
					callbackContext.success(jsonObject.toString());
				}
			}
			return true;
		} else if (action.equals("GetJsonData"))
		{
			String value = args.getString(0);
			if (args != null)
			{
				EventBus.getDefault().post(
						new SubmitEvent(value, action, callbackContext
								.getCallbackId()));
			}

			return true;
		} else if (action.equals("IsCanOpenVideo"))
		{
			String value = args.getString(0);
			if (args != null)
			{
				EventBus.getDefault().post(
						new SubmitEvent(value, action, callbackContext
								.getCallbackId()));
			}

			return true;
		} else if (action.equals("GetVideoList"))
		{
			String value = args.getString(0);
			if (args != null)
			{
				EventBus.getDefault().post(
						new SubmitEvent(value, action, callbackContext
								.getCallbackId()));
			}

			return true;
		} else if (action.equals("OpenVideos"))
		{
			String value = args.getString(0);
			if (args != null)
			{
				EventBus.getDefault().post(
						new SubmitEvent(value, action, callbackContext
								.getCallbackId()));
			}

			return true;
		} else if (action.equals("GetVideoRequestParams"))
		{
			String value = args.getString(0);
			if (args != null)
			{
				EventBus.getDefault().post(
						new SubmitEvent(value, action, callbackContext
								.getCallbackId()));
			}

			return true;
		} else if (action.equals("SendDelegateRequest"))
		{
			// The page asks the app to perform an HTTP request on its behalf; the JSON format is
			// handled by HtmlRequest.
			String value = args.getString(0);
			if (value != null)
			{
				HtmlRequest(value, callbackContext);
			}

			return true;
		}
		else if(action.equals("GetNetState")){
			// The argument is passed along but not used by getNetState.
			getNetState(args.getString(0),callbackContext);
			return true;
		}
		else if (action.equals("GetWorkStatus"))
		{
			String value = args.getString(0);
			EventBus.getDefault().post(
					new SubmitEvent(value, action, callbackContext
							.getCallbackId()));
			return true;
		} else if (action.equals("JumpToOldListen_Speak"))
		{
			// 听说
			EventBus.getDefault().post(
					new SubmitEvent(args.getString(0), action, callbackContext
							.getCallbackId()));
		} else if (action.equals("JumpToOldRead"))
		{
			EventBus.getDefault().post(
					new SubmitEvent(args.getString(0), action, callbackContext
							.getCallbackId()));
			return true;
		} else if (action.equals("onRevised"))
		{
			EventBus.getDefault().post(
					new SubmitEvent(args.getString(0), action, callbackContext
							.getCallbackId()));
			return true;
		} else if (action.equals("GetComments"))
		{
			// 获取评语
			EventBus.getDefault().post(
					new SubmitEvent(args.getString(0), action, callbackContext
							.getCallbackId()));
			return true;
		} else if (action.equals("JumpAgreementCancel")){
			EventBus.getDefault().post(
					new SubmitEvent(args.getString(0), action, callbackContext
							.getCallbackId()));
			return true;
		}else if (action.equals("reformQuestion"))
		{
			String value = args.getString(0);
			JSONObject jsonData = new JSONObject(value);
			if (jsonData.has("source"))
			{
				if (jsonData.getInt("source") == SOURCE_TYPE_LSW)
				{
					//重新整理试题
					EventBus.getDefault().post(
							new SubmitEvent(value, action, callbackContext
									.getCallbackId()));	
				}
			}
			return true;
		} else if (action.equals("getDoWorkInfo"))
		{
			String value = args.getString(0);
			JSONObject jsonData = new JSONObject(value);
			if (jsonData.has("source"))
			{
				if (jsonData.getInt("source") == SOURCE_TYPE_LSW)
				{
					//获取作业详情
					EventBus.getDefault().post(
							new SubmitEvent(value, action, callbackContext
									.getCallbackId()));	
				}
			}
			return true;
		}else if (action.equals("GetShareInfo"))
		{
			EventBus.getDefault().post(new SubmitEvent(args.getString(0), action));
			return true;
		}else if(action.equals("GetOnlineExamination")){
			// Like the other online-answer actions below, this forwards argument 0 together with
			// the callback id and leaves the reply to the event's receiver.
			SubmitEvent event = new SubmitEvent(args.getString(0), action, callbackContext
					.getCallbackId());
			EventBus.getDefault().post(event);
			return true;
		}else if(action.equals("GetOnlineAnswer")){
			SubmitEvent event = new SubmitEvent(args.getString(0), action, callbackContext
					.getCallbackId());
			EventBus.getDefault().post(event);
			return true;
		}else if(action.equals("SetOnlineAnswer")){
			SubmitEvent event = new SubmitEvent(args.getString(0), action, callbackContext
					.getCallbackId());
			EventBus.getDefault().post(event);
			return true;
		}else if(action.equals("SubmitOnlineAnswer")){
			SubmitEvent event = new SubmitEvent(args.getString(0), action, callbackContext
					.getCallbackId());
			EventBus.getDefault().post(event);
			return true;
		}else if(action.equals("ExitOnlineAnswer")){
			SubmitEvent event = new SubmitEvent(args.getString(0), action, callbackContext
					.getCallbackId());
			EventBus.getDefault().post(event);
			return true;
		}else if(action.equals("GetOnlineKey")){
			SubmitEvent event = new SubmitEvent(args.getString(0), action, callbackContext
					.getCallbackId());
			EventBus.getDefault().post(event);
			return true;
		}else if(action.equals("TakePhoto")){
			SubmitEvent event = new SubmitEvent(args.getString(0), action, callbackContext
					.getCallbackId());
			EventBus.getDefault().post(event);
			return true;
		}else if(action.equals("TakePhotoForPad")){
			SubmitEvent event = new SubmitEvent(args.getString(0), action, callbackContext
					.getCallbackId());
			EventBus.getDefault().post(event);
			return true;
		}else if(action.equals("IFinishedReading")){
			SubmitEvent event = new SubmitEvent(args.getString(0), action, callbackContext
					.getCallbackId());
			EventBus.getDefault().post(event);
			return true;
		}else if(action.equals("ReminderLogin")){
			// The login dialog appears only while EConstants.IS_YOUKE is set, and nothing is
			// replied to the page.
			if(EConstants.IS_YOUKE){
				new NewLoginDialog(cordova.getActivity()).showLoginDialog();
			}
			
		}else if(action.equals("JumpServiceDetails")){
			SubmitEvent event = new SubmitEvent(args.getString(0), action, callbackContext
					.getCallbackId());
			EventBus.getDefault().post(event);
			return true;
		}else if(action.equals("DisplayShare")){
			// Replies 1 without doing anything else.
			callbackContext.success(1);
			return true;
		}else if(action.equals("GetDubbingInfo")){
			// 获取配音信息
			String value = args.getString(0);
			if (value != null)
				EventBus.getDefault().post(new SubmitEvent(value, action));
			return true;
		}else if(action.equals("IsFirstPK")){
			// A missing or null first argument is sent as an empty string instead of throwing.
			String value = "";
			if(!args.isNull(0))
				value = args.getString(0);
			SubmitEvent event = new SubmitEvent(value, action, callbackContext
					.getCallbackId());
			EventBus.getDefault().post(event);
			return true;
		}
		else if(action.equals("JumpToNewWeb")){
			// Opens DuiBaActivity on the "url" field of the JSON argument. Parsing or start
			// failures are caught here, so they never leave execute.
			try
			{
				String value = args.getString(0);
				JSONObject jsonData = new JSONObject(value);
				if (jsonData.has("url"))
				{
					String url = jsonData.getString("url");
					// 打开具体的活动
					Intent intent = new Intent(this.cordova.getActivity(),
							DuiBaActivity.class);
					intent.putExtra("INTENT_FLAG_SOURCE", true);
					intent.putExtra("GO_BACK_ID", R.string.go_back);
					intent.putExtra("INTENT_FLAG_URL", url);
					this.cordova.getActivity().startActivity(intent);
				}
			} catch (Exception e)
			{
				e.getStackTrace();
			}
		}

		return false;
	}
	
	/** 
	* 获取网络是否联通
	*/
	private void getNetState(String args, CallbackContext callbackContext2){
		try
		{
			// Replies 1 when online and 0 otherwise.
			if(NetworkUtils.isOnline()) 
				callbackContext2.success(1) ;
			else
				callbackContext2.success(0) ;
		}
		catch (Exception e)
		{
			e.getStackTrace();
		}
	}
	
	/**
	 * 网页通讯接口
	 * 
	 * @param value
	 */
	private void HtmlRequest(String value,final CallbackContext callbackContext2)
	{
		try
		{
			// The value is JSON with a required url, an optional auth flag, an optional param
			// object and a type. A missing url returns with no reply. Only "GET" and "POST" send a
			// request, so any other or missing type also leaves the page without an answer. Parse
			// errors are caught by the outer try.
			JSONObject dataJsonObj = new JSONObject(value);
			AsyncHttpClient client = new AsyncHttpClient();
			// 30 seconds, given in milliseconds.
			client.setTimeout(30 * 1000);
			RequestParams params = new RequestParams();
			String url = null, type = null;
			if (dataJsonObj.has("url"))
			{
				url = dataJsonObj.getString("url");
			}
			if (url == null)
			{
				return;
			}
			if (dataJsonObj.has("auth"))
			{
				// auth 1 goes through buildUrl(true), which appends the verification string when
				// verification info exists. In every other case the url is used as given.
				int auth = dataJsonObj.getInt("auth") ;
				if(auth == 1){
					url = buildUrl(true, url);
				}else if(auth == 0){
					url = buildUrl(false, url);
				}
			}

			if (dataJsonObj.has("param"))
			{
				JSONObject jsonParams = dataJsonObj.getJSONObject("param");
				
				// Each value is read with getString, so numbers and booleans are sent in string
				// form; {"page":2} becomes page=2.
				for (Iterator iterator = jsonParams.keys(); iterator.hasNext();)
				{
					String key = (String) iterator.next();
					params.put(key, jsonParams.getString(key));
				}
			}
			if (dataJsonObj.has("type"))
			{
				type = dataJsonObj.getString("type");
				
				if ("GET".equals(type))
				{
					client.get(url, params, new JsonHttpResponseHandler()
					{
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response)
						{
							// The success and failure handlers of both GET and POST behave the
							// same. errcode 17 or 27 opens the re-login dialog and sends no reply.
							// Any other JSON body, with or without errcode, is passed to the page.
							// A null body yields an empty string.
							if (response != null) {
								if(response.has("errcode")){
									try
									{
										int errorCode = response.getInt("errcode") ;
										if(errorCode == 17 || errorCode == 27){
											forceBackToAlert(errorCode) ;
										}else{
											callbackContext2.success(response);
										}
									}
									catch (Exception e)
									{
										e.getStackTrace();
									}
								}else{
									callbackContext2.success(response);
								}
							} else {
								callbackContext2.success("");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject response)
						{
							// HTTP failures are also reported through success rather than error,
							// so the page must inspect the body to tell them apart.
							if (response != null) {
								if(response.has("errcode")){
									try
									{
										int errorCode = response.getInt("errcode") ;
										if(errorCode == 17 || errorCode == 27){
											forceBackToAlert(errorCode) ;
										}else{
											callbackContext2.success(response);
										}
									}
									catch (Exception e)
									{
										e.getStackTrace();
									}
								}else{
									callbackContext2.success(response);
								}
							} else {
								callbackContext2.success("");
							}
						}

					});
				} else if ("POST".equals(type))
				{
					// Same parameters and response handling as the GET branch, sent as a POST
					// body.
					client.post(url, params, new JsonHttpResponseHandler()
					{
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response)
						{
							if (response != null) {
								if(response.has("errcode")){
									try
									{
										int errorCode = response.getInt("errcode") ;
										if(errorCode == 17 || errorCode == 27){
											forceBackToAlert(errorCode) ;
										}else{
											callbackContext2.success(response);
										}
									}
									catch (Exception e)
									{
										e.getStackTrace();
									}
								}else{
									callbackContext2.success(response);
								}
							} else {
								callbackContext2.success("");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject response)
						{
							if (response != null) {
								if(response.has("errcode")){
									try
									{
										int errorCode = response.getInt("errcode") ;
										if(errorCode == 17 || errorCode == 27){
											forceBackToAlert(errorCode) ;
										}else{
											callbackContext2.success(response);
										}
									}
									catch (Exception e)
									{
										e.getStackTrace();
									}
								}else{
									callbackContext2.success(response);
								}
							} else {
								callbackContext2.success("");
							}
						}
					});
				}
			}
		} catch (Exception e)
		{
			e.getStackTrace();
		}
	}
	
	private void openViedo(CordovaArgs args, CallbackContext callbackContext) throws JSONException{
		if (args != null)
		{
			String value = args.getString(0);
			// The action name is fixed as "OpenVideo", and the callback id is passed in the last
			// slot.
			EventBus.getDefault().post(
					new SubmitEvent(value, "OpenVideo", null, null, callbackContext
							.getCallbackId()));

		}
	}
	
	/** 
	* 错题本列表
	* @param brand_id 品牌id
	* @param pageIndex 第几页
	* @param pageSize 每页几条
	* @param versions 版本
	* @param callbackContext
	*/
	private void selectErrorBook(String brand_id, String pageIndex,
			String pageSize, String versions, CallbackContext callbackContext)
	{
		// On success the result is cast to ErrorBook and serialized with Gson, and a null result
		// gets no reply. A failure with a code sends that code as the error text, so ret 500 gives
		// error("500"). The other failure sends an empty error string.
		CordvaDao.getInstance().selectErrorBook(brand_id, pageIndex, pageSize,
				versions, new BaseCallBack()
				{

					@Override
					public void success(Object t)
					{

						ErrorBook errorBook = (ErrorBook) t;
						Gson gson = new Gson();
						String josStr = gson.toJson(errorBook);
						if (errorBook != null && josStr != null)
							callbackContext.success(josStr);
					}

					@Override
					public void failed(int ret, Object t2)
					{
						callbackContext.error(String.valueOf(ret));
					}

					@Override
					public void failed(Object t)
					{
						callbackContext.error("");
					}

				});
	}
	
	/** 
	* 批量删除错题
	* @param brand_id
	* @param versionId
	* @param callbackContext
	*/
	private void delectErrorBook(String brand_id, String versionId,
			CallbackContext callbackContext)
	{
		// Success replies 1 and both failure paths reply 2, all through success. The page
		// therefore tells the outcome apart by value, alongside the 0 that execute sends when
		// offline.
		CordvaDao.getInstance().delectErrorBook(brand_id, versionId,
				new BaseCallBack()
				{

					@Override
					public void success(Object t)
					{
						callbackContext.success(1);
					}

					@Override
					public void failed(int ret, Object t)
					{
						callbackContext.success(2);
					}

					@Override
					public void failed(Object t)
					{
						callbackContext.success(2);
					}

				});
	}
	
	/**
	 * Answers through the context stored by the latest execute call; before any execute call the
	 * field is still null.
	 */
	public void callbackContext(String message){
		callbackContext.success(message);
	}
	
	/** 
	* 拼装链接
	* @param url
	* @return 
	*/
	public String buildUrl(boolean param, String url){
		// When param is true and verification info exists, the string from HttpHelper.getVerifyStr
		// is appended directly, with no separator added. In every other case, including a null
		// url, the input comes back unchanged.
		if (url != null) {
			if (param) {
				if (BaseRequest.getVerifyInfo() == null){
					if (!url.endsWith("?")) {
						url.contains("?");
					}
				} else {
					url += HttpHelper.getVerifyStr(BaseRequest.getVerifyInfo());
				}
			} else {
				if (!url.endsWith("?")) {
					url.contains("?");
				}
			}
		}
		return url ;
	}
	
	/**
	 * @param errorCode
	 */
	public void forceBackToAlert(int errorCode){
		if(cordova.getActivity()==null || !(cordova.getActivity() instanceof Activity))
			return;
		final CWDialog dialog = new CWDialog(cordova.getActivity()) ;
		final Activity activity = this.cordova.getActivity() ;
		// No dialog is shown for an activity that is already finishing.
		if (activity.isFinishing())
		{
			return;
		}
		// Commas are stripped before the id goes into the message, so "12,345" is shown as
		// "12345".
		String userId = SerializableManager.getInstance().getUserId(true) ;
		if(userId!=null && userId.contains(",")){
			userId = userId.replace(",", "") ;
		}
		// Code 17 shows the user id and today's date formatted as year, month and day, says the
		// account logged in on another device, and advises changing the password. Each dialog has
		// one button that logs out through LogOutUtil and then dismisses. Other codes show
		// nothing.
		if(errorCode==17){
			try
			{
				dialog.setMessage("你的账号("+userId+")于"+new SimpleDateFormat("yyyy年MM月dd日").format(new Date())+"在另外一台设备登录。"
						+ "如非本人操作，则密码可能已经泄露，建议及时修改密码。") ;
				dialog.setPositiveButton("重新登录", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						LogOutUtil.logOut(activity);
						dialog.dismiss();
					}
				}) ;
				dialog.show();
			}
			catch (Exception e)
			{
				e.printStackTrace() ;
			}
		}else if(errorCode==27){
			try
			{
				// Code 27 says the user information has expired and asks the user to log in again.
				dialog.setMessage("用户信息已过期，请重新登录") ;
				dialog.setPositiveButton("重新登录", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						LogOutUtil.logOut(activity);
						dialog.dismiss();
					}
				}) ;
				dialog.show();
			}
			catch (Exception e)
			{
				e.printStackTrace() ;
			}
		}
	}
	
}
