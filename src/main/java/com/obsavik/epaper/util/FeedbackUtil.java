/*
 * Builds diagnostic and feedback records about the app, device, network and user, and sends them
 * from background threads. The private uploader assembles one record per call and posts it
 * asynchronously to the log service's project and `logStore`; the login uploader posts a similar
 * record, without error fields, to `loginStore`. The callback overload of `addFeedbackLog` goes
 * through `MeDao` instead. Every upload reads the static `mContext`, so `setContext` must be
 * called first. `getIPProvider` keeps its first successful lookup in `app_IP` and returns it on
 * every later call.
 */
package com.obsavik.epaper.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.caldario.libs.utils.CWLog;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.LoginErrorLog;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.mobilelib.application.BaseApplication;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.StatUtils;
import com.obsavik.mobilelib.utils.ThreadTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Singleton whose instances hold no fields of their own; all configuration and cached state live
 * in static fields shared by every caller and worker thread.
 */
public class FeedbackUtil {

	private static final String TAG = "FeedbackUtil";
	/**
	 * 听说模考
	 */
	public static final int FEEDBACK_TYPE_LISTEN_SPEAK_WORK = 0;
	/**
	 * 句子跟读
	 */
	public static final int FEEDBACK_TYPE_SENTENCE_SPEECH = 1;
	/**
	 * 单词跟读
	 */
	public static final int FEEDBACK_TYPE_WORD_SPEECH = 2;
	/**
	 * 线上作答
	 */
	public static final int FEEDBACK_TYPE_ONLINE_ANSWER = 3;
	/**
	 * 互动教程
	 */
	public static final int FEEDBACK_TYPE_INTERACTIVE_TUTORIAL = 4;
	/**
	 * 作业列表
	 */
	public static final int FEEDBACK_TYPE_HOMEWORK_LIST = 5;
	/**
	 * 已完成作业列表
	 */
	public static final int FEEDBACK_TYPE_HASDONE__HOMEWORK_LIST = 6;
	/**
	 * 练习册
	 */
	public static final int FEEDBACK_TYPE_WORD_LIST = 7;
	/**
	 * 书桌
	 */
	public static final int FEEDBACK_TYPE_BOOK_DESK = 8;
	/**
	 * 扫码
	 */
	public static final int FEEDBACK_TYPE_SCAN_MODE = 9;
	/**
	 * 音标打分
	 */
	public static final int FEEDBACK_TYPE_SYMBOL = 10;
	/**
	 * 更早作业
	 */
	public static final int FEEDBACK_TYPE_EARLIER_HOMEWORK_LIST = 11;

	/**
	 * 听写
	 */
	public static final int FEEDBACK_TYPE_DICTATION = 12;

	/**
	 * 消息
	 */
	public static final int FEEDBACK_TYPE_MESSAGE = 13;

	/**
	 * 提交作业
	 */
	public static final int FEEDBACK_TYPE_SUBMIT_WORK = 101;

	/**
	 * 阿里云提交作业
	 */
	public static final int FEEDBACK_TYPE_ALIYUN_SUBMIT_WORK_RESULT = 102;

	/**
	 * 下载资源
	 */
	public static final int FEEDBACK_TYPE_DOWNLOAD_RES = 103;

	/**
	 * 云知声评分
	 */
	public static final int FEEDBACK_TYPE_EVALUATE = 104;

	/**
	 * MP3录音
	 */
	public static final int FEEDBACK_TYPE_MP3RECORDER = 105;

	/**
	 * 请求错误
	 */
	public static final int FEEDBACK_TYPE_REQUEST_ERROR = 110;

	/**
	 * 自定义服务器上传音频
	 */
	public static final int FEEDBACK_TYPE_SERVICE_UPLOAD_AUDIO = 20;

	/**
	 * crash跟踪信息
	 */
	public static final int FEEDBACK_CRASH_TRACE_INFO = 113;

	/**
	 * 添加内存泄漏
	 */
	public static final int FEEDBACK_MEMORY_LEAK = 1001;

	/**
	 * Resolved once, when the class is initialised: the `LOG_HOST` value from local config if it
	 * is non-empty, otherwise the built-in default host. A config change made after the class
	 * loads is not seen.
	 */
	public static String endpoint= android.text.TextUtils.isEmpty(com.caldario.libs.utils.LocalConfigUtils.getUrl("LOG_HOST", com.obsavik.mobilelib.utils.BaseSystem.PROJECT_FOLDER)) ? "oss-cn-shenzhen.aliyuncs.com" : com.caldario.libs.utils.LocalConfigUtils.getUrl("LOG_HOST", com.obsavik.mobilelib.utils.BaseSystem.PROJECT_FOLDER);

	// 由阿里云颁发的AccessKeyId/AccessKeySecret 构造一个鉴权对象。强烈建议不要把AccessKeyId和AccessKeySecret保存到工程代码里，否则可能导致AccessKey泄露。
	public static String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";

	// Project是日志收集系统创建的基本资源，类似文本描述。您可以通过日志服务控制台创建Project。
	public static String project = "epaper";
	// Logstore是日志信息的集合。您可以通过日志服务控制台创建Logstore。
	public static String logStore = "app";

	// 登录日志
	public static String loginStore="userlogin";

	/**
	 * Paired with `accessKeySecret` to build a fresh `PlainTextAKSKCredentialProvider` on each
	 * upload, so a new value assigned here applies to the next upload.
	 */
	public static String accesskeyID="YOUR_ACCESS_KEY_ID";

	/**
	 * Read on worker threads by the version, name and network helpers. If it is still null, those
	 * helpers hit an exception and fall back to "未知版本", "" and null.
	 */
	private static Context mContext;

	private static FeedbackUtil instance;

	/**
	 * Holds the formatted location string from the first successful IP lookup; while it is
	 * non-null, `getIPProvider` makes no network call.
	 */
	private static String app_IP;

	private FeedbackUtil() {

	}

	/**
	 * The first null check skips locking once the instance exists; `syn` re-checks under the class
	 * lock, so two threads racing here still create only one instance.
	 */
	public static FeedbackUtil getInstance() {
		if (instance == null) {
			syn();
		}
		return instance;
	}

	private static synchronized void syn() {
		if (instance == null) {
			instance = new FeedbackUtil();
		}
	}

	/**
	 * Stores the context used by every later upload; it must run before any `add*` or upload call.
	 */
	public static void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 异步上传日志到阿里云日志服务器
	 */
	private void asyncUploadLog(final int errorType, final String logDesc, final String remark) {
		// Everything, including the blocking HTTP lookup inside `getIPProvider`, runs on the
		// network executor, so callers return at once and get no result back.
		ThreadTask.getInstance().
				executorNetThread(
						new Runnable() {
							@Override
							public void run() {

								String appVersionName = getAppVersionName(mContext);
								String appname = getAppName(mContext);

								// The provider string and the network type are joined with a
								// space, e.g. "(…,ip:…) WIFI". When the lookup fails, the provider
								// part is "" and the result is " WIFI".
								String networkType = getIPProvider(mContext) + " " + GetNetworkType(mContext);

								// A new credential provider, configuration and client are built
								// for every record, so no client state carries over between
								// uploads.
								PlainTextAKSKCredentialProvider credentialProvider = new PlainTextAKSKCredentialProvider(accesskeyID,accessKeySecret);

								ClientConfiguration conf = new ClientConfiguration();
								conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
								conf.setSocketTimeout(15 * 1000); // socket超时15秒
								conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
								conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

								SLSLog.enableLog(); // log打印在控制台

								LOGClient logClient = new LOGClient(endpoint, credentialProvider, conf);

								String microSource = "android";
								// The topic is the same combined provider and network string, so
								// records can be grouped by network and location.
								String topic = networkType;

								LogGroup logGroup = new LogGroup(microSource, topic);

								Log log = new Log();
								log.PutContent("current_time", CWUtils.formatDate1(System.currentTimeMillis()));
								log.PutContent("brandId", String.valueOf(EApplication.BRAND_ID));
								log.PutContent("clientId", EConstants.CLIENT_ID);
								log.PutContent("agentType", "Android");
								log.PutContent("appName",appname);
								log.PutContent("appVersion", appVersionName);
								log.PutContent("phoneVersion", Build.MODEL);
								log.PutContent("osVersion", "Android" + Build.VERSION.RELEASE);
								log.PutContent("environmentName", getEnvironmentName());
								log.PutContent("netWorkType", networkType);
								// The numeric type is sent as a readable module label; ids with no
								// label are sent as their decimal digits.
								log.PutContent("errorType", getModuleNameByFeedBackId(errorType));
								log.PutContent("logDesc", logDesc);
								log.PutContent("remark", remark);
								// Starts with the id from `StatUtils`; if a user is logged in,
								// `userId` is put again with that user's id just below.
								log.PutContent("userId", StatUtils.userId+"");

								UserInfoBase info = EApplication.getInstance().getUserInfoBase();

								// `userName` is included only when user info exists; an anonymous
								// session sends just the `StatUtils` id.
								if (info != null) {
									log.PutContent("userId", info.getUserId() + "");
									log.PutContent("userName", info.getRealName());
								}

								logGroup.PutLog(log);

								try {
									PostLogRequest request = new PostLogRequest(project, logStore, logGroup);
									// The outcome reaches only these callbacks, which write a
									// debug log; no retry or report goes back to the caller beyond
									// the client's own retry setting.
									logClient.asyncPostLog(request,
											new CompletedCallback<PostLogRequest, PostLogResult>() {
												@Override
												public void onSuccess(PostLogRequest request, PostLogResult result) {
													android.util.Log.d(TAG, "####asyncPostLog onSuccess#########");
												}

												@Override
												public void onFailure(PostLogRequest request, LogException exception) {
													String s = "####asyncPostLog exception#########" + exception.getMessage();

														android.util.Log.d(TAG, s);

												}
											});
								} catch (LogException e) {
									String s = "####asyncPostLog LogException#########" + e.getMessage();

										android.util.Log.d(TAG, s);
									e.printStackTrace();
								}

							}
						}, 10
				);

	}

	/**
	 * 异步上传登录日志到阿里云日志服务器
	 */
	public void asyncUploadUserLogin() {
			// Same record as the private uploader minus `errorType`, `logDesc` and `remark`, and
			// sent to `loginStore` rather than `logStore`.
			ThreadTask.getInstance().
					executorNetThread(
							new Runnable() {
								@Override
								public void run() {
									android.util.Log.d(TAG, "####asyncUploadUserLogin start#########");
									String appVersionName = getAppVersionName(mContext);
									String appname = getAppName(mContext);

									String networkType = getIPProvider(mContext) + " " + GetNetworkType(mContext);

									PlainTextAKSKCredentialProvider credentialProvider = new PlainTextAKSKCredentialProvider(accesskeyID,accessKeySecret);

									ClientConfiguration conf = new ClientConfiguration();
									conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
									conf.setSocketTimeout(15 * 1000); // socket超时15秒
									conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
									conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

									SLSLog.enableLog(); // log打印在控制台

									LOGClient logClient = new LOGClient(endpoint, credentialProvider, conf);

									String microSource = "android";
									String topic = networkType;

									LogGroup logGroup = new LogGroup(microSource, topic);

									Log log = new Log();
									log.PutContent("current_time", CWUtils.formatDate1(System.currentTimeMillis()));
									log.PutContent("brandId", String.valueOf(EApplication.BRAND_ID));
									log.PutContent("clientId", EConstants.CLIENT_ID);
									log.PutContent("agentType", "Android");
									log.PutContent("appName", appname);
									log.PutContent("appVersion", appVersionName);
									log.PutContent("phoneVersion", Build.MODEL);
									log.PutContent("osVersion", "Android" + Build.VERSION.RELEASE);
									log.PutContent("environmentName", getEnvironmentName());
									log.PutContent("netWorkType", networkType);
									log.PutContent("userId", StatUtils.userId + "");

									UserInfoBase info = EApplication.getInstance().getUserInfoBase();

									if (info != null) {
										log.PutContent("userId", info.getUserId() + "");
										log.PutContent("userName", info.getRealName());
									}

									logGroup.PutLog(log);

									try {
										// `loginStore` keeps login records apart from feedback
										// records in the same project.
										PostLogRequest request = new PostLogRequest(project, loginStore, logGroup);
										logClient.asyncPostLog(request,
												new CompletedCallback<PostLogRequest, PostLogResult>() {
													@Override
													public void onSuccess(PostLogRequest request, PostLogResult result) {
														android.util.Log.d(TAG, "####asyncUploadUserLogin onSuccess#########");
													}

													@Override
													public void onFailure(PostLogRequest request, LogException exception) {
														String s = "####asyncUploadUserLogin exception#########" + exception.getMessage();
														android.util.Log.d(TAG, s);
													}
												});
									} catch (LogException e) {
										String s = "####asyncUploadUserLogin LogException#########" + e.getMessage();
										android.util.Log.d(TAG, s);
										e.printStackTrace();
									}

								}
							}, 10
					);
	}

	/**
	 * A refused or failed login: its code and message, with the request's params as the remark.
	 */
	public void addFeedLockLog(LoginErrorLog loginErrorLog) {
		// Builds the description on the caller's thread, e.g. code 401 with message "x" gives
		// "errorCode:401,errorMsg:x". It is labelled "请求接口错误" through
		// `FEEDBACK_TYPE_REQUEST_ERROR`. A null `loginErrorLog` throws here rather than on the
		// worker.
		asyncUploadLog(FEEDBACK_TYPE_REQUEST_ERROR, "errorCode:" + loginErrorLog.getErrorCode() + ",errorMsg:"
				+ loginErrorLog.getErrorMsg(), loginErrorLog.getParams());
	}

	public void addFeedbackLog(int errorType, String logDesc, String remark) {
		asyncUploadLog(errorType, logDesc, remark);
	}

	public void addFeedbackLog(int errorType, String logDesc, String remark, boolean forceSend) {
		addFeedbackLog(errorType, logDesc, remark);
	}

	/**
	 * Unlike the other overloads, this one bypasses the log service: `MeDao` gets the raw numeric
	 * `errorType`, with no module label, no app name and no user fields, and `callback` receives
	 * the result.
	 */
	public void addFeedbackLog(int errorType, String logDesc, String remark, BaseCallBack callback) {
			ThreadTask.getInstance().
					executorNetThread(
							new Runnable() {
								@Override
								public void run() {
									String appVersionName = getAppVersionName(mContext);
									String networkType = getIPProvider(mContext) + " " + GetNetworkType(mContext);
									MeDao.getInstance().addFeedbackLog(EApplication.BRAND_ID, appVersionName, Build.MODEL, "Android" + Build.VERSION.RELEASE
											, networkType, errorType, logDesc, remark, callback);
								}
							}, 10
					);
	}

	/**
	 * The json (callers hand the submitted answers and the failed step) goes with the remark.
	 */
	public void addFeedbackLogWithJson(int errorType, String logDesc, String remark, String json) {
		// Remark and json are joined by a newline, e.g. remark "r" and json "{…}" give "r\n{…}". A
		// null remark becomes the text "null" by string concatenation.
		asyncUploadLog(errorType, logDesc, remark + "\n" + json);
	}

	public void getLog(int errorType, String logDesc, String remark) {

	}

	/**
	 * Formats the package's `versionName` through the `R.string.version` resource. Any failure,
	 * including a null context, yields "未知版本".
	 */
	private String getAppVersionName(Context mContext) {
		String appVersionName = "";
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			appVersionName = mContext.getString(R.string.version,
					packageInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
			appVersionName = "未知版本";
		}
		return appVersionName;
	}

	/**
	 * 获取网络类型
	 * @return 网络类型String
	 */
	public String GetNetworkType(Context context) {
		try {
			String strNetworkType = "";
			// This local `TAG` shadows the class constant, so the logs below are written under a
			// different tag from the upload logs.
			String TAG="cocos2d-x";

			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isConnected()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					strNetworkType = "WIFI";
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					// The subtype name is the default result, so a mobile subtype with no case
					// below is reported by its own name.
					String _strSubTypeName = networkInfo.getSubtypeName();
					strNetworkType = _strSubTypeName;

					android.util.Log.e(TAG, "Network getSubtypeName : " + _strSubTypeName);

					int networkType = networkInfo.getSubtype();
					switch (networkType) {
						case TelephonyManager.NETWORK_TYPE_GPRS:	//联通2g
						case TelephonyManager.NETWORK_TYPE_EDGE:	//电信2g
						case TelephonyManager.NETWORK_TYPE_CDMA:	//电信2g
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:	//移动2g
							strNetworkType = "2G";
							break;

						case TelephonyManager.NETWORK_TYPE_UMTS:	//中国联通3G
						case TelephonyManager.NETWORK_TYPE_EVDO_0:	//中国电信3G
						case TelephonyManager.NETWORK_TYPE_EVDO_A:	//中国电信3G
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:	//中国电信3G
						// Example: a subtype of `NETWORK_TYPE_HSPAP` falls through to "3G"
						// whatever its subtype name reads.
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							strNetworkType = "3G";
							break;

						case TelephonyManager.NETWORK_TYPE_LTE:		//中国移动和电信4G
							strNetworkType = "4G";
							break;

						// Codes with no case still count as 3G when the name is one of the three
						// listed standards, compared ignoring case.
						default:
							// 中国移动 联通 电信 三种3G制式
							if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA") || _strSubTypeName.equalsIgnoreCase("WCDMA")
									|| _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
								strNetworkType = "3G";
							}
							break;
					}
					android.util.Log.e(TAG, "Network getSubtype : " + Integer.valueOf(networkType).toString());
				}
			}

			android.util.Log.e(TAG, "Network Type : " + strNetworkType);

			return strNetworkType;
		} catch (Exception e) {
			e.getStackTrace();
			return null;
		}

	}

	/*
	* 获取IP所在城市和运营商
	* */
	public static String getIPProvider(Context context) {
		String str = "";
		if(app_IP!=null){
			CWLog.i("byou","app_IP=="+app_IP);
			return app_IP;
		}

		try {
			// Uses the `IP_HOST` config value when non-empty, otherwise the default service, and
			// appends the JSON path with a Chinese-language parameter so place names come back in
			// Chinese.
			URL url = new URL((android.text.TextUtils.isEmpty(com.caldario.libs.utils.LocalConfigUtils.getUrl("IP_HOST", com.obsavik.mobilelib.utils.BaseSystem.PROJECT_FOLDER)) ? "http://ip-api.com" : com.caldario.libs.utils.LocalConfigUtils.getUrl("IP_HOST", com.obsavik.mobilelib.utils.BaseSystem.PROJECT_FOLDER)) + "/json/?lang=zh-CN");
			HttpURLConnection httpUrlConn = (HttpURLConnection) url.openConnection();
			httpUrlConn.setUseCaches(false);

			// A response other than 200 skips parsing and falls through to "".
			int responseCode = httpUrlConn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = httpUrlConn.getInputStream();
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				StringBuilder builder = new StringBuilder();
				String str1;
				while ((str1 = bufferedReader.readLine()) != null) {
					builder.append(str1 + "\n");
				}
				JSONObject jsonObject = new JSONObject(builder.toString());
				// `getString` throws if any of the fields used is absent; the empty catch below
				// turns that into "".
				if (jsonObject.getString("status").equals("success")) {
					StringBuilder sb = new StringBuilder();
					sb.append("(")
							.append(jsonObject.getString("country"))
							.append(jsonObject.getString("regionName"))
							.append(jsonObject.getString("city"))
							.append(",ip:")
							.append(jsonObject.getString("query"))
							.append(")");
					str=sb.toString();
					CWLog.i("byou","IPInfo=="+str);
					// Only a successful lookup fills the cache and pushes the bare IP to
					// `BaseApplication`.
					app_IP=str;
					final String ip=jsonObject.getString("query");
					BaseApplication.getInstance().setAPP_IP(ip);
					CWLog.i("byou","IP=="+ip);

				}
			}
		} catch (Exception e) {
		}
		if(str!=null)
			return str;
		else
			return "";
	}

	/**
	 * The result starts as the decimal id, so a type with no case keeps it; e.g.
	 * `FEEDBACK_TYPE_MP3RECORDER` is sent as "105" and `FEEDBACK_MEMORY_LEAK` as "1001".
	 */
	private String getModuleNameByFeedBackId(int errorId) {

		String moduleName = errorId + "";
		switch (errorId) {

			case FEEDBACK_TYPE_LISTEN_SPEAK_WORK:
				moduleName = "听说模考";
				break;
			case FEEDBACK_TYPE_SENTENCE_SPEECH:
				moduleName = "句子跟读";
				break;
			case FEEDBACK_TYPE_WORD_SPEECH:
				moduleName = "单词跟读";
				break;
			case FEEDBACK_TYPE_ONLINE_ANSWER:
				moduleName = "线上作答";
				break;
			case FEEDBACK_TYPE_INTERACTIVE_TUTORIAL:
				moduleName = "互动教程";
				break;
			case FEEDBACK_TYPE_HOMEWORK_LIST:
				moduleName = "作业列表";
				break;
			case FEEDBACK_TYPE_HASDONE__HOMEWORK_LIST:
				moduleName = "已完成作业列表";
				break;
			case FEEDBACK_TYPE_WORD_LIST:
				moduleName = "练习册";
				break;
			case FEEDBACK_TYPE_BOOK_DESK:
				moduleName = "书桌";
				break;
			case FEEDBACK_TYPE_SCAN_MODE:
				moduleName = "扫码";
				break;
			case FEEDBACK_TYPE_SYMBOL:
				moduleName = "音标打分";
				break;
			case FEEDBACK_TYPE_EARLIER_HOMEWORK_LIST:
				moduleName = "更早作业";
				break;
			case FEEDBACK_TYPE_DICTATION:
				moduleName = "报听写";
				break;
			case FEEDBACK_TYPE_MESSAGE:
				moduleName = "消息";
				break;
			case FEEDBACK_TYPE_SUBMIT_WORK:
				moduleName = "提交作业反馈";
				break;
			case FEEDBACK_TYPE_ALIYUN_SUBMIT_WORK_RESULT:
				moduleName = "阿里云提交";
				break;
			case FEEDBACK_TYPE_DOWNLOAD_RES:
				moduleName = "下载资源";
				break;
			case FEEDBACK_TYPE_EVALUATE:
				moduleName = "云知声评分";
				break;

			case FEEDBACK_TYPE_REQUEST_ERROR:
				moduleName = "请求接口错误";
				break;
			case FEEDBACK_TYPE_SERVICE_UPLOAD_AUDIO:
				moduleName = "自定义服务上传音频";
				break;

			case FEEDBACK_CRASH_TRACE_INFO:
				moduleName = "crash日志";
				break;

		}
		return moduleName;
	}

	/**
	 * `RUN_ENV` values 2, 3 and 4 map to the three labels; any other value sends "".
	 */
	private String getEnvironmentName(){
		String environmentName="";
		switch (BaseApplication.RUN_ENV){
			case 2:
				environmentName="测试环境";
				break;
			case 3:
				environmentName="预发布环境";
				break;
			case 4:
				environmentName="正式环境";
				break;

		}
		return environmentName;
	}

	/**
	 * Looks up the application label through its resource id. If the label has no resource id (0),
	 * `getString` throws and "" is returned, as it is for any other failure. Being `static
	 * synchronized`, it locks on the class.
	 */
	public synchronized static String getAppName(Context context) {
		String appName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			appName = context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
			appName = "";
		}
		return appName;
	}
}
