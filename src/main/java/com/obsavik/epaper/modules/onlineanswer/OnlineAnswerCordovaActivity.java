/*
 * Runs an online answer paper as a local HTML page inside a Cordova web view and acts as the
 * native side of that page. Requests from the page arrive as SubmitEvent messages on the event
 * bus. onEventMainThread dispatches them to handlers that load the paper resource, save and
 * restore draft answers, take photos and submit. A session UUID, start date and elapsed seconds
 * are kept in shared preferences under keys built from the download info, module, position and
 * work id, so a reopened session resumes with the same identity and time. Photos are uploaded
 * through ALiYunManager, and submitAnswer retries until every photo has a URL before it posts the
 * answer and opens the result screen. init must run before loadData, because loadData uses
 * mDownLoadInfo and cordovaWebView, which init sets.
 */
package com.obsavik.epaper.modules.onlineanswer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.Gson;
import com.obsavik.ciwongwrite.JournalActivity;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.cordva.SubmitEvent;
import com.obsavik.epaper.modules.dbbean.LswProgress;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.H5AnswersResponse;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.dao.LswDao;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseRequestUtil;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.utils.fileprovider.FileProvider7;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAnswerCordovaActivity extends BaseActivity
		implements SystemWebViewClient.LoadCallback, View.OnClickListener {

	/**
	 * Source codes compared with OnlineAnswerFrom, which comes from the intent. Only
	 * FROM_HOME_WORK changes behaviour here: it sends isWork 1 to the page and enables progress
	 * upload in setDoworkProgress.
	 */
	public static final int FROM_HOME_WORK = 1;
	public static final int FROM_DESK = 2;
	/**
	 * PHOTO_REQUEST_CAMERA and TAKE_PHOTOFORPAD are activity request codes and are matched in
	 * onActivityResult. REQUEST_PERMISSION_CAMERA is a permission request code, so sharing the
	 * value 1 with FROM_HOME_WORK causes no clash.
	 */
	public static final int PHOTO_REQUEST_CAMERA = 3;// 拍照
	private static final int TAKE_PHOTOFORPAD = 4;
	private static final int REQUEST_PERMISSION_CAMERA = 1;
	/**
	 * Stays -1 when the intent has no source extra, so neither source branch applies.
	 */
	private int OnlineAnswerFrom = -1;

	/**
	 * Taken when the activity is constructed. init replaces it with the saved start date when a
	 * saved UUID exists, and totalTime is derived from it.
	 */
	private long startDate = System.currentTimeMillis();
	private String workId = "0";
	private Gson gson = new Gson();
	/**
	 * Fresh for each instance and replaced in init by a saved UUID. It is part of the answer,
	 * photo and save-time keys, so a new UUID means none of the earlier drafts are found.
	 */
	protected String mUuid = UUID.randomUUID().toString();
	/**
	 * Question count summed by getTotalNum and sent as the progress total. getTotalNum only adds
	 * to it and never resets it.
	 */
	private int total;
	/**
	 * Comma-separated part indices such as "0,2". getTotalNum counts only these parts, and the
	 * same string is passed to the page as needDoWorkID.
	 */
	private String checkResource = "";
	/**
	 * A non-zero value from the intent overrides the paper's ref_score in getAnswer.
	 */
	private float mWorkSocre = 0;
	/**
	 * A value of 1 selects redo mode. It appends doWorkId to the page URL, sends errorResource
	 * instead of counting questions, sets errorWorkId on the answer, skips progress upload and
	 * adds "_1" to the answer key.
	 */
	private int doWorkType = 0;
	private String errorResource = "";
	private String doWorkId = "";
	private boolean isSubjective = false;
	private long returnWorkLong;
	private int contentId;
	/**
	 * True while the submitting or failure panel is shown, false in the page view. It is passed to
	 * the exit dialog.
	 */
	private boolean isSubmiting = false;
	/**
	 * Set true in onStart and onResume, and false in onPause, finish and onDestroy. A successful
	 * submit therefore opens the result screen only while the activity is in the foreground.
	 */
	private boolean isjumpToResult = true;

	protected CordovaWebView cordovaWebView;
	protected SystemWebView systemWebView;
	protected CordovaInterfaceImpl cordovaInterface;
	private CWDialog getCameraPermissDialog;
	private com.obsavik.epaper.modules.epaper.bean.Module mModule;
	private int position;
	private UserInfoBase userInfo;
	private Answer tempAnswer;
	/**
	 * Last answer JSON handed to submitAnswer, or restored by checkSubmitFailAnswer. The retry
	 * button resends it.
	 */
	private String answerJson;
	private String classId;
	private H5AnswersResponse h5AnswersResponse;
	public String start_url = "";
	private long startTime;
	private String mJsonResPath;
	/**
	 * Raw resource JSON from getOnlineExamination. getAnswer reads ref_score from it.
	 */
	private String result;
	private ModuleContent moduleContent;
	private DownLoadInfo mDownLoadInfo;

	private String mCameraPath;
	/**
	 * Cordova callback id of the pending photo or restored submission. Each TakePhoto call and
	 * checkSubmitFailAnswer overwrite it.
	 */
	private String callbackId;
	/**
	 * The camera app writes the full image here, and onActivityResult compresses it into
	 * mCameraPath. The path is fixed, so each capture overwrites the previous one.
	 */
	private static final String TEMP_CAMERA_FILE = ESystem.getImagesPath()
			+ File.separator + "temp.jpg";
	LinearLayout ll_submiting;
	RelativeLayout rel_submit_fail;
	Button btn_submit_again;
	public OnlineAnswerCordovaActivity() {
		// Created in the constructor so that it already exists when init passes it to
		// cordovaWebView.init. Each onPageFinished URL is offered to a queue that holds 5 entries.
		// When the queue is full, add throws IllegalStateException, which is swallowed, so later
		// URLs are dropped. Every message still reaches the superclass.
		cordovaInterface = new CordovaInterfaceImpl(this) {
			@Override
			public Object onMessage(String id, Object data) {
				if ("onPageFinished".equals(id)) {
					try {
						onPageFinishedUrl.add((String) data);
					} catch (IllegalStateException e) {

					}
				}
				return super.onMessage(id, data);
			}
		};
	}

	@Override
	protected void onStart() {
		isjumpToResult = true;
		super.onStart();
	}

	@Override
	protected int setView() {
		return R.layout.activity_online_answer_cordova;
	}

	public CordovaWebView getCordovaWebView() {
		return cordovaWebView;
	}

	@Override
	public void onLoadOver() {
		// Called by the web view client when a load ends; the page supplies its own header.
		hideTitleBar();
	}

	@Override
	protected void findViews() {
		ll_submiting = (LinearLayout) findViewById(R.id.ll_submiting);
		systemWebView = findViewById(R.id.system_webview);
		//设置默认参数
		systemWebView.getSettings().setBuiltInZoomControls(false);
		systemWebView.getSettings().setSavePassword(false);
		btn_submit_again = (Button) findViewById(R.id.btn_submit_again);
		rel_submit_fail = (RelativeLayout) findViewById(R.id.rel_submit_fail);
	}

	/**
	 * The runnable adds 1 to totalTime each second and posts itself again. It is started in init
	 * and removed only in onDestroy, so time keeps counting while the activity is paused.
	 */
	Handler handler = new Handler();
	// 每秒累加一次作答时长
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			totalTime ++ ;
			handler.postDelayed(this, 1000);
		}
	};
	/**
	 * Copied to the submitted answer as its work type.
	 */
	protected int mServiceId;
	private WorkContents mWorkContent;
	
	@Override
	protected void init() {
		// Builds the Cordova web view, reads all intent extras, then restores or creates the
		// session identity and elapsed time. Every key below uses mDownLoadInfo, mModule, position
		// and workId, so these extras must be read first.
		Intent intent = getIntent();

		// The Cordova engine wraps the layout's SystemWebView. Plugin entries and preferences come
		// from the app's config.xml, read by ConfigXmlParser.
		SystemWebViewEngine viewEngine = new SystemWebViewEngine(systemWebView);
		cordovaWebView = new CordovaWebViewImpl(viewEngine);
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(this);
		cordovaWebView.init(this, cordovaInterface, parser.getPluginEntries(), parser.getPreferences());

		// Replaces the default chrome client so that the page title is shown in the native title
		// bar together with the back button.
		SystemWebChromeClient webChromeClient = new SystemWebChromeClient(viewEngine) {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTitleText(title);
				showBackBar();
			}

		};

		systemWebView.setWebChromeClient(webChromeClient);
		systemWebView.getSettings().setDomStorageEnabled(true);
		systemWebView.getSettings().setSavePassword(false);
		// setMixedContentMode exists only from API 21, hence the version check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			systemWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		//启动计时
		handler.postDelayed(runnable, 1000);
		mDownLoadInfo = (DownLoadInfo) intent
				.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
		contentId = intent.getIntExtra("INTENT_FLAG_ID", 0);
		OnlineAnswerFrom = intent.getIntExtra(
				"INTENT_FLAG_H5_PAGE_TYPE_SOURCE", -1);
		workId = intent.getStringExtra("INTENT_FLAG_WORK_ID");
		effectivDate = intent.getLongExtra(
				"INTENT_FLAG_WORK_EFFECTIV_TIME", 0);
		mModule = (com.obsavik.epaper.modules.epaper.bean.Module) getIntent()
				.getSerializableExtra("INTENT_FLAG_MODULE");
		position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);

		moduleContent = (ModuleContent) intent
				.getSerializableExtra("INTENT_FLAG_OBJ");
		checkResource = intent
				.getStringExtra("INTENT_FLAG_CHECK_RESOURCE");
		mServiceId = getIntent().getIntExtra(
				"INTENT_FLAG_SERVICE_ID", -1);
		mWorkSocre = getIntent().getFloatExtra(
				"INTENT_FLAG_WORK_SCORE", 0);

		errorResource = intent
				.getStringExtra("INTENT_FLAG_ERROR_RESOURCE");
		doWorkId = intent
				.getStringExtra("INTENT_FLAG_DO_WORK_ID");
		doWorkType = getIntent().getIntExtra(
				"INTENT_FLAG_DO_WORK_TYPE", 0);
		mWorkContent = (WorkContents) getIntent().getSerializableExtra(
				"INTENT_FLAG_WORK_CONTENTS");
		setValideSource(false);
		ALiYunManager.getInstance().registerListener(aLiYunListener);
		// Start time is read from preferences first. Only when none is saved (0) is it taken from
		// the download info and stored. Later openings therefore keep the first start time until
		// clearRecord writes 0.
		startTime = CWSys.getSharedLong(ListenSpeakUtil
				.getAnswerStartTimeKey(mDownLoadInfo, mModule, position,
						workId), 0);

		if (startTime == 0) {
			if (mDownLoadInfo != null) {
				startTime = mDownLoadInfo.getStartTime();
				CWSys.setSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(
						mDownLoadInfo, mModule, position, workId), startTime);
			}
		}

		// A saved UUID means a session is resuming: its UUID and start date replace the fresh
		// ones. Otherwise the fresh UUID and start date are stored, so the next opening resumes
		// this session.
		String saveUuid = CWSys.getSharedString(RepeatKeyUtil.getUuidSaveKey(
				mDownLoadInfo, mModule, position, workId, 0), null);
		long saveStartDate = startDate;
		try {
			saveStartDate = CWSys.getSharedLong(RepeatKeyUtil
					.getStartDateSaveKey(mDownLoadInfo, mModule, position,
							workId, 0), startDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (saveUuid != null) {
			mUuid = saveUuid;
			startDate = saveStartDate;
			 CWLog.e(TAG, "######null != saveUUid######" + saveUuid);
		} else {
			CWSys.setSharedString(RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo,
					mModule, position, workId, 0), mUuid);
			CWSys.setSharedLong(RepeatKeyUtil.getStartDateSaveKey(
					mDownLoadInfo, mModule, position, workId, 0), startDate);
		}
		//少于0则取已保存的时长
		totalTime = (int) (System.currentTimeMillis() - startDate) / 1000;
		if(totalTime < 0){
			// The seconds that onPause and setOnlineAnswer save are used only here. The default -1
			// means nothing was saved, and totalTime then keeps its negative value.
			int saveTime = CWSys.getSharedInt(ListenSpeakUtil
					.getSaveTime(mDownLoadInfo, mModule, position,
							workId, mUuid), -1);
			if(saveTime != -1){
				totalTime = saveTime;
			}
		}
	}

	@Override
	protected void loadData() {
		// Resets to the page view, which also sets isSubmiting to false.
		showH5View();
		// Type 1 builds the resource path from book, chapter, module and version ids. Other types
		// start from the download info's path and prefer the module content's resource file when
		// one was passed.
		if (mDownLoadInfo.getType() == 1) {
			mJsonResPath = ESystem.getPackagesJsonPathNew(
					mDownLoadInfo.getBookId(), mDownLoadInfo.getChapterId(),
					"" + (mDownLoadInfo.getModuleId()),
					mDownLoadInfo.getVersionId());
		} else {
			mJsonResPath = mDownLoadInfo.mJsonResPath;
			if (moduleContent != null) {
				mJsonResPath = ESystem.getPackagesJsonPath(moduleContent
						.getResourceFile());
			}
		}
		// An empty path only shows a toast. The page still loads, and getOnlineExamination reports
		// the failure when it asks for the resource.
		if(TextUtils.isEmpty(mJsonResPath)){
			ToastUtil.INSTANCE.toastCenterError("数据加载失败，请清除缓存后重试");
		}
		// The page reads doWorkType from the query. doWorkId is added only in redo mode, for
		// example "...paper.html?doWorkType=1&doWorkId=abc".
		start_url = "file://" + ESystem.getOnlinePaperPath() + File.separator + "paper.html"
				+ "?doWorkType=" + doWorkType;
		if (doWorkType == 1) {
			start_url += "&doWorkId=" + doWorkId;
		}
		Log.e(TAG, "loadData url: " + start_url);
		cordovaWebView.loadUrl(start_url);
		showBackBar();
		// After loading, a submission left unfinished shows the failure panel, and stored photos
		// are queued for upload again.
		checkSubmitFailAnswer();
		checkUnUpLoadPhotos();
	}

	/**
	 * This restores photos saved by the exit dialog. Each entry whose file exists is queued for
	 * upload, and one whose file is gone is dropped. The stored list is then cleared, so from here
	 * on the photos live only in onlineAnswerPhotoBeans.
	 */
	private void checkUnUpLoadPhotos() {
		String onLineAnswerPhotoKye = getOnLineAnswerPhotoKye();
		SerializableManager.getInstance().deSerialize(onLineAnswerPhotoKye, new BaseCallBack() {
			@Override
			public void success(Object data) {
				if(null != data){
					List<OnlineAnswerPhotoBean> uploadBeans = (List<OnlineAnswerPhotoBean>) data;
					Iterator<OnlineAnswerPhotoBean> iterator = uploadBeans.iterator();
					while (iterator.hasNext()) {
						OnlineAnswerPhotoBean ov = iterator.next();
						// Removing through the iterator lets missing files be dropped during the
						// loop without a ConcurrentModificationException.
						if(new File(ov.photoPath).exists()){
							ALiYunManager.getInstance().add(ov.photoPath, ov);
						}else {
							iterator.remove();
						}
					}
					onlineAnswerPhotoBeans.addAll(uploadBeans);
					SerializableManager.getInstance().serialize(getOnLineAnswerPhotoKye(),null);
				}
				super.success(data);
			}

			@Override
			public void failed(int errorCode, Object data) {

			}

			@Override
			public void failed(Object data) {

			}
		});
	}

	@Override
	protected void initEvent() {
		// Registers this activity so that both onEventMainThread methods receive events. It is
		// unregistered in onDestroy.
		EventBus.getDefault().register(this);
		setGoBackListener(new GoBackListener() {

			@Override
			public void goBack() {
				onBackPressed();
			}
		});
		btn_submit_again.setOnClickListener(this);
	}
	
	/**
	 * Carries a delayed resubmission. The callback id and JSON travel in the message bundle, and
	 * onDestroy removes pending messages so a retry never runs after the activity is gone.
	 */
	private Handler upLoadPicHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String callbackId = data.getString("callbackId");
			String answerJson = data.getString("answerJson");
			submitAnswer(callbackId,answerJson);
		}
	};
	
	public void onEventMainThread(SubmitEvent event) {
		String id = event.getId();
		String callbackId = event.getCallbackId();
		Log.e(TAG, "onEventMainThread id: " + id);
		// Each id names a page request. SetTitle and Submit are handled elsewhere or ignored, and
		// unknown ids are ignored.
		if (id.equals("SetTitle") || "Submit".equals(id)) {
			// 不处理
		} else if (id.equals("GetOnlineExamination")) {
			getOnlineExamination(callbackId);
		} else if (id.equals("GetOnlineAnswer")) {
			getOnlineAnswer(callbackId);
		} else if (id.equals("SetOnlineAnswer")) {
			setOnlineAnswer(event.getJson());
		} else if (id.equals("SubmitOnlineAnswer")) {
			submitOnlineAnswer(callbackId, event.getJson());
		} else if (id.equals("ExitOnlineAnswer")) {
			exitOnlineAnswer(event.getJson());
		} else if (id.equals("GetOnlineKey")) {
			getOnlineKey(callbackId);
		} else if (id.equals("TakePhoto")) {
			TakePhoto(event);
		} else if(id.equals("TakePhotoForPad")){
			TakePhotoForPad(event);
		}
	}

	protected void setDoworkProgress(String json) {
		// Progress is the number of entries in the answers array, for example 2 for answers
		// "[{...},{...}]". A null json (the first load) gives 0, and a parse failure leaves the
		// default 1.
		int progress = 1;
		// Without a positive effective date, no progress is sent at all.
		if (effectivDate <= 0) {
			return;
		}
		// Progress is sent only for homework, never in redo mode.
		if (OnlineAnswerFrom == FROM_HOME_WORK && doWorkType != 1) {
			if (null != json) {
				try {
					JSONObject obj = new JSONObject(json);
					progress = new JSONArray(obj.getString("answers")).length();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				progress = 0;
			}
			LswProgress lswProgress = new LswProgress();
			lswProgress.setTotal(total);
			lswProgress.setWorkId(workId);
			lswProgress.setContentId(contentId);
			lswProgress.setEffectivDate(effectivDate);
			lswProgress.setProgress(progress);
			lswProgress.setWorkLong(totalTime);
			lswProgress.setUuid(mUuid);
			onUploadDoworkProgress(lswProgress);
		}
	}

	private void onUploadDoworkProgress(final LswProgress lswProgress) {
		// On success, a flag is stored so that getOnlineExamination does not send the initial zero
		// progress again for this work. Both failure overloads end in the same feedback log, and
		// no retry is made.
		LswDao.getInstance().onUploadDoworkProgress(lswProgress,
				new BaseCallBack() {

					@Override
					public void success(Object object) {
						CWLog.d(
								TAG,
								"###########上传做作业进度成功############"
										+ lswProgress.toString());
						CWSys.setSharedBoolean(
								RepeatKeyUtil.getStartDateIsUploadSaveKey(
										mDownLoadInfo, mModule, position,
										workId, 0), true);
					}

					@Override
					public void failed(int errorCode, Object object) {
						failed(object);
					}

					@Override
					public void failed(Object object) {
						CWLog.d(
								TAG,
								"###########上传做作业进度失败############"
										+ lswProgress.toString());
						if (null != object) {
							FeedbackUtil
									.getInstance()
									.addFeedbackLog(
											FeedbackUtil.FEEDBACK_TYPE_LISTEN_SPEAK_WORK,
											object.toString(),
											"听说模考上传语音评分失败："
													+ lswProgress.toString() + getUrl());
						}
					}

				});
	}

	private void TakePhotoForPad(SubmitEvent event) {
		// Same as TakePhoto except that the picture is drawn in JournalActivity, saved directly as
		// a .png at mCameraPath and handled under TAKE_PHOTOFORPAD. A missing fileName throws
		// JSONException, which is only logged, and the page gets no callback.
		try {
			JSONObject jsonObject = new JSONObject(event.getJson());
			String fileName = jsonObject.getString("fileName");
			String imagesDir = ESystem.getAnswersImagesPath("OnlineAnswerPic");
			String photoPath = imagesDir + File.separator + fileName + ".png";
			if (!isInsideFolder(imagesDir, photoPath)) {
				return;
			}
			mCameraPath = photoPath;
			callbackId = event.getCallbackId();
			Intent intent = new Intent(this, JournalActivity.class);
			intent.putExtra("PHOTOPATH", mCameraPath);
			startActivityForResult(intent, TAKE_PHOTOFORPAD);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void TakePhoto(SubmitEvent event) {
		// fileName comes from the page and becomes photoPath under the answer image folder. A name
		// that resolves outside that folder, such as "../x", ends the request without a callback.
		try {
			JSONObject jsonObject = new JSONObject(event.getJson());
			String fileName = jsonObject.getString("fileName");
			String imagesDir = ESystem.getAnswersImagesPath("OnlineAnswerPic");
			String photoPath = imagesDir + File.separator + fileName + ".jpg";
			if (!isInsideFolder(imagesDir, photoPath)) {
				return;
			}
			mCameraPath = photoPath;
			callbackId = event.getCallbackId();
			// The camera writes to TEMP_CAMERA_FILE through a FileProvider URI rather than to
			// photoPath. onActivityResult later compresses the image into mCameraPath.
			if(XXPermissionTool.isHasPermission(this, Manifest.permission.CAMERA)){
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this, new File(TEMP_CAMERA_FILE)));
				intent.putExtra("return-data", true);
				startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
			}else {
				showgetCameraPermissDialog();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static boolean isInsideFolder(String baseDir, String path) {
		// Canonical paths resolve ".." and symbolic links before comparing. The base gets a
		// trailing separator, so a base of "/a/pic" rejects "/a/pic2/x" but accepts
		// "/a/pic/x.jpg". An IOException counts as outside.
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean showgetCameraPermissDialog() {
		// With the permission already granted, the camera path is taken directly. Otherwise the
		// explanation dialog is built once, kept and shown again on later calls. The return value
		// is always true.
		if(XXPermissionTool.isHasPermission(this,Manifest.permission.CAMERA)){
			useCamera();
		}else {
			if (getCameraPermissDialog == null) {
				getCameraPermissDialog = new CWDialog(this);
				getCameraPermissDialog.setTitle(R.string.get_permiss_title);
				getCameraPermissDialog.setTitleTextColor(Color.BLACK);
				getCameraPermissDialog.setMessage(
						getString(R.string.get_camera_permiss_content), 16,
						Color.BLACK, Gravity.LEFT);
				getCameraPermissDialog.setPositiveButton(
						R.string.get_permiss_ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								getCameraPermissDialog.dismiss();
								// Leads to the system permission request; the dialog itself grants
								// nothing.
								useCamera();
							}
						});
				getCameraPermissDialog.setNegativeButton(
						R.string.get_permiss_no, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								getCameraPermissDialog.dismiss();
							}
						});
			}
			getCameraPermissDialog.show();
		}

		return true;
	}

	private void useCamera() {
		// The label map gives each requested permission a readable name for XXPermissionTool. On
		// API 30 and above, storage write permission is requested together with camera permission.
		List<String> permissionList = new ArrayList<>();
		Map<String,String> permissionListStr = new HashMap<>();
		permissionListStr.put(Manifest.permission.CAMERA,"相机权限");
		permissionList.add(Manifest.permission.CAMERA);
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R){
			//Android 11 增加存储权限
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			permissionListStr.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"读取相册权限");
		}
		XXPermissionTool.checkPermissions(this,
				permissionList, permissionListStr, REQUEST_PERMISSION_CAMERA,
				new XXPermissionTool.OnCheckPermissionsFinishedListener() {

					@Override
					public void onCheckPermissionsFinished(int result) {
						// Only a result of 0 launches the camera; any other result does nothing.
						if (result == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(OnlineAnswerCordovaActivity.this,new File(TEMP_CAMERA_FILE)));
							intent.putExtra("return-data", true);
							startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
						}
					}
				});

	}

	/**
	 * Photos taken or restored in this session. photoUrl stays empty until the upload listener
	 * fills it, submitAnswer waits until none is empty, and the exit dialog receives this list.
	 */
	private List<OnlineAnswerPhotoBean> onlineAnswerPhotoBeans = new ArrayList<>();
	/**
	 * Upload progress of an Answer is only logged here.
	 */
	public void onEventMainThread(Answer answer) {
		CWLog.i("作业上传进度", answer.getProgress() + "提交状态"+answer.submitStatus);
	}

	private ALiYunManager.ALiYunListener aLiYunListener = new ALiYunManager.ALiYunListener() {

		// Matches by photoPath and stores the returned string as photoUrl on every bean with that
		// path, including duplicates. Data that is not a photo bean causes a ClassCastException
		// and shows an error toast.
		@Override
		public void onSuccess(Object data, String encryption) {
			try {
				OnlineAnswerPhotoBean photoBean = (OnlineAnswerPhotoBean) data;
				for (OnlineAnswerPhotoBean ol : onlineAnswerPhotoBeans) {
					if (ol.photoPath.equals(photoBean.photoPath)) {
						ol.photoUrl = encryption;
					}
				}
			} catch (Exception e) {
				showToastError("图片上传失败，请重试");
				e.printStackTrace();
			}
		}

		@Override
		public void onProgress(Object data, long currentSize, long totalSize) {

		}

		// Only shows a toast. The upload is queued again when submitAnswer finds the photo still
		// without a URL.
		@Override
		public void onFailure(Object data, int errorCode) {
			ToastUtil.INSTANCE.toastCenterError(errorCode + "图片上传失败，重试中..");
		}
	};

	public String getOnLineAnswerKey() {
		// The parts are joined without separators. Type 1 returns this plain key, which already
		// includes the user id, brand and session UUID.
		String versionId = mDownLoadInfo.getVersionId();
		UserInfoBase userInfo = EApplication.getInstance().getUserInfoBase();
		String userId = userInfo != null ? (userInfo.getUserId() + "") : "";
		String key = versionId + mDownLoadInfo.getModuleId()
				+ mDownLoadInfo.getChapterId() + workId + OnlineAnswerFrom
				+ userId + EApplication.BRAND_ID + mUuid;
		if (mDownLoadInfo.getType() == 1) {
			return key;
		}
		// When no module content was passed, the resource at position is cached in the field, or
		// an empty one is used. getAnswer later reads this cached value.
		if (moduleContent == null) {
			moduleContent = new ModuleContent();
			if (mModule != null && mModule.getResourceList() != null
					&& !mModule.getResourceList().isEmpty()
					&& position < mModule.getResourceList().size()
					&& position >= 0) {
				moduleContent = mModule.getResourceList().get(position);
			}
		}
		String parentVersionId = ESystem.parse(moduleContent
				.getParentVersionId());
		String versionIdPaper = ESystem.parse(moduleContent.getVersionId());
		// Example: parent version "p" and version "9" append "_p_9", and redo mode makes it
		// "_p_9_1".
		key = key + "_" + parentVersionId + "_";
		if (doWorkType == 1) {
			versionIdPaper += "_" + doWorkType;
		}
		key += versionIdPaper;
		return key;
	}

	/**
	 * Effective time from the intent. setDoworkProgress sends nothing unless it is positive.
	 */
	private long effectivDate;
	private int totalTime = 0;
	private void submitOnlineAnswer(final String callbackId, String json) {
		// Offline, the page gets no callback and nothing is stored.
		if (!NetworkUtils.isOnline()) {
			ToastUtil.INSTANCE.toastCenterNoNetError();
			return;
		}
		// A guest is shown the login dialog instead of submitting. Either button answers the page
		// with 1, and nothing is sent.
		if(EConstants.IS_YOUKE){
			NewLoginDialog dlg = new NewLoginDialog(this);
			dlg.showLoginDialog();
			dlg.setNewLoginOnClickListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==DialogInterface.BUTTON_POSITIVE){
						sendCallBackSuccess(callbackId, 1);
					}else if(which==DialogInterface.BUTTON_NEGATIVE){
						sendCallBackSuccess(callbackId, 1);
					}
				}
			});
		}else{
		try {
			h5AnswersResponse = gson.fromJson(json, H5AnswersResponse.class);
			// remainNum is the number of unanswered questions reported by the page. A value above
			// 0 asks for confirmation first. A null value or unparsable JSON lands in the catch
			// and submits directly.
			int remainNum = Integer.parseInt(h5AnswersResponse.remainNum);
			if (remainNum >0) {
				showConfirmCommitDialog(this,
						"您还有" + remainNum + "道题目未完成，确定交卷吗？",
						callbackId, json);
			}else {
				submitAnswer(callbackId,json);
			}
		} catch (Exception e) {
			submitAnswer(callbackId,json);
		}
		}
	}
	
	private void submitAnswer(final String callbackId,String json) {
		Log.d(TAG,"#######submitAnswer answerJson#########" + json);
		// The JSON and callback id are stored before any network call. If the submit fails or the
		// app exits, checkSubmitFailAnswer can restore them on the next load and show the retry
		// panel.
		answerJson = json;
		String oAnswerKey = RepeatKeyUtil.getOnlineCommitAnswerListKey(
				mDownLoadInfo, mModule, position, workId, mUuid);
		Log.d(TAG , "###########onLineAnswerKey#########" + oAnswerKey);
		SerializableManager.getInstance().serialize(oAnswerKey, json);
		ESystem.setSharedString(getOnLineAnswerKey(), callbackId);
		// The page is answered with 1 at once and the submitting panel replaces it; the server
		// result arrives later.
		sendCallBackSuccess(callbackId, 1);
		showSubmitView();
		// 有图片尚未上传完成时，重新上传并延迟再提交
		for (OnlineAnswerPhotoBean ol : onlineAnswerPhotoBeans) {
			if (TextUtils.isEmpty(ol.photoUrl)) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("callbackId", callbackId);
				data.putString("answerJson", json);
				msg.setData(data);
				ALiYunManager.getInstance().addPic(ol.photoPath, ol);
				upLoadPicHandler.sendMessageDelayed(msg, 2000);
				return;
			}
		}

		final Answer submitAnswer = getAnswer(json);
		submitAnswer.setWorkType(mServiceId);
		if (doWorkType == 1) {
			submitAnswer.setErrorWorkId(doWorkId);
		}
		// The session id is the stored UUID. If clearRecord has already removed it, the attempt is
		// dropped and the activity closes.
		String saveUuid = CWSys.getSharedString(RepeatKeyUtil.getUuidSaveKey(
				mDownLoadInfo, mModule, position, workId, 0), null);
		if (saveUuid != null) {
			Log.d(TAG , "#######saveUUid != null##########");
			submitAnswer.setSessionId(saveUuid);
			final String 最终提交的答案Json = gson.toJson(submitAnswer);
			Log.d(TAG , "#######最终提交的答案Json#########" + 最终提交的答案Json);
			showSubmitView();
			EpaperDao.getInstance().submitWork(最终提交的答案Json, doWorkType, submitAnswer, new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {

				@Override
				public void failed(int errorType, Object object) {
					// Code 105 clears the record and closes without a result screen. Code 52 is
					// treated as a completed submit, with a toast, broadcasts and closing. Any
					// other code shows the retry panel and keeps the stored JSON.
					if (errorType == 105) {
						clearRecord();
						finish();
					} else {
						CWLog.i("答案提交失败errorCode:" + errorType,
								object.toString());
						Log.d(TAG , "#######failed errorCode#########" + errorType);
						if (object != null) {
							FeedbackUtil.getInstance().addFeedbackLogWithJson(
									FeedbackUtil.FEEDBACK_TYPE_ONLINE_ANSWER, object.toString(),
									最终提交的答案Json,
									"线上作答提交作业失败" + getUrl());
							CWLog.d(TAG , "#######failed errorCode#########" + object.toString());
						}
						if (errorType != 52) {
							showSubmitFailView();
						} else {
							ToastUtil.INSTANCE.toastCenterSuccess("提交成功！");
							sendBroadcast(new Intent(
									"BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));
							sendBroadcast(new Intent(
									"BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));
							clearRecord();
							finish();
						}
					}
				}

				@Override
				public void failed(Object object) {
					Log.d(TAG , "#######failed #########" + json);
					FeedbackUtil.getInstance().addFeedbackLogWithJson(
							FeedbackUtil.FEEDBACK_TYPE_ONLINE_ANSWER, object.toString(), 最终提交的答案Json,
							"线上作答提交作业失败" + getUrl());
					CWLog.i("答案提交失败", object.toString());
					showSubmitFailView();
				}

				@Override
				public void success(Object object) {
					// The server result supplies the subjective flag, the work time and the actual
					// score. The record is cleared before the status broadcasts, and the result
					// screen opens only while isjumpToResult is true.
					OnlineAnswerSubMitResultBean temp = (OnlineAnswerSubMitResultBean) object;
					isSubjective = temp.isHasNoCorrect();
					returnWorkLong = temp.getWorkLong();
					submitAnswer.actualScore = temp.getScore();

					Log.d(TAG , "#######success #########");
					clearRecord();
					sendBroadcast(new Intent(
							"BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));
					sendBroadcast(new Intent(
							"BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));
					//是否跳转到结果页面
					if (isjumpToResult) {
						MeJumpManager.jumpToOnlineAnswerResultActivity(
								OnlineAnswerCordovaActivity.this,OnlineAnswerFrom,totalTime,temp.getDoWorkId(),submitAnswer.workScore, temp.getScore(),isSubjective,contentId+"",
								mDownLoadInfo,doWorkType,effectivDate,mWorkContent,returnWorkLong);
					}
					finish();
					isSubmiting = false;
				}
			});
		} else {
			Log.d(TAG , "#######saveUUid == null clearRecord() ##########");
			clearRecord();
			finish();
		}

	}
	private void checkSubmitFailAnswer(){
		// Looks for answer JSON stored under the commit key by an earlier submitAnswer. The retry
		// panel is shown only when that JSON and the callback id stored under getOnLineAnswerKey
		// are both non-empty, so a retry has something to resend.
		String lswAnswerKey = RepeatKeyUtil.getOnlineCommitAnswerListKey(
				mDownLoadInfo, mModule, position, workId, mUuid);
		CWLog.e(TAG , "###########onLineAnswerKey#########" + lswAnswerKey);
		SerializableManager.getInstance().deSerialize(lswAnswerKey,
				new BaseCallBack() {
					@Override
					public void success(Object obj) {
						if (null != obj) {
							answerJson = String.valueOf(obj);
							Log.d(TAG , "#######this.answerJson answer###########"
									+ answerJson);
							callbackId = ESystem.getSharedString(getOnLineAnswerKey());
							if (!TextUtils.isEmpty(answerJson) && !TextUtils.isEmpty(callbackId)) {
								showSubmitFailView();
							}
						}
					}

					@Override
					public void failed(int errorCode, Object obj) {

					}

					@Override
					public void failed(Object obj) {

					}
				});
	}
	private void exitOnlineAnswer(String json) {
		// In-flight requests tagged with workId are cancelled first, so a pending submit cannot
		// finish behind the exit dialog. The dialog receives the keys, photos and time it needs to
		// save or discard the session.
		String lswAnswerKey = RepeatKeyUtil.getOnlineAnswerListKey(
				mDownLoadInfo, mModule, position, workId, mUuid);
		String onLineAnswerPhotoKye = getOnLineAnswerPhotoKye();
		//取消答案提交
		Log.d(TAG ,"#####BaseRequestUtil.getInstance().cancelAll#####" + workId);
		BaseRequestUtil.getInstance().cancelAll(workId);
		String saveTime = ListenSpeakUtil.getSaveTime(mDownLoadInfo,
				mModule, position, workId, mUuid);
		DialogUtil.showConfirmEndOnlineAnswerDialog(
				OnlineAnswerCordovaActivity.this, json, lswAnswerKey,
				isSubmiting, onLineAnswerPhotoKye, onlineAnswerPhotoBeans,
				saveTime, totalTime);
	}

	private String getOnLineAnswerPhotoKye() {
		// Derived from the answer key, so it also changes with the session UUID and user.
		return getOnLineAnswerKey() + "photo";
	}

	private Answer getAnswer(String json) {
		// With no logged-in user or a null json, the answer carries only the content id and an
		// empty package URL.
		tempAnswer = new Answer();
		tempAnswer.setContentId(contentId);
		tempAnswer.setDoWorkPackageUrl("");
		EApplication mEApplication = (EApplication) getBaseApplication();
		Clazz clazz = mEApplication.getClazz();
		userInfo = mEApplication.getUserInfoBase();
		if (null != userInfo) {
			if (null != json) {
				// An empty work id is sent as "0", and a missing class as class "0".
				if (TextUtils.isEmpty(workId)) {
					workId = "0";
				}
				tempAnswer.setWorkId(workId);
				tempAnswer.setWorkLong(totalTime);
				tempAnswer.setStartTime(startTime);
				if (null == clazz) {
					classId = "0";
				} else {
					classId = clazz.getClassId() + "";
				}
				tempAnswer.setClassId(classId);
				tempAnswer.setUserName(userInfo.getRealName());
				if (null != h5AnswersResponse) {
					tempAnswer.remainNum = h5AnswersResponse.remainNum;
				}

				try {
					JSONObject obj = new JSONObject(json);
					tempAnswer.setWorkAnswers(obj.getString("answers"));
					// result holds the resource JSON from getOnlineExamination. If it was never
					// loaded, or ref_score is missing and no intent score was given, the catch runs
					// and no work score is set; the answers already set are kept.
					JSONObject resObj = new JSONObject(result);
					
					String score = "";
					if(mWorkSocre!=0){
						score = mWorkSocre+"";
					}else{
						score = resObj.getString("ref_score");
					}
					tempAnswer.setWorkScore(Float.parseFloat(score));
				} catch (Exception e) {
					if (tempAnswer.getWorkAnswers() == null) {
						tempAnswer.setWorkAnswers("[]");
					}
				}
				tempAnswer.setJsonVersion("1.0");
				tempAnswer.setUserAnswer("userAnswer.json");
				tempAnswer.setCreateTime(System.currentTimeMillis());
				tempAnswer.setBrandId(EApplication.BRAND_ID);
				// Module content, from the intent or cached by getOnLineAnswerKey, wins over the
				// download info. Its ids are also copied into mDownLoadInfo, so any
				// getOnLineAnswerKey call after this uses the copied version and module ids.
				if (moduleContent != null) {
					int moduleId = mModule.getModuleInfo().getModuleId();
					tempAnswer.setResourceName(moduleContent.getResourceName());
					tempAnswer.setVersionId(moduleContent.getVersionId());
					tempAnswer.setParentVersionId(moduleContent
							.getParentVersionId());
					tempAnswer.setModuleId(moduleId);
					tempAnswer.setResourceType(moduleContent.getResourceType());
					mDownLoadInfo.setVersionId(moduleContent.getVersionId());
					mDownLoadInfo.setResourceType(moduleContent
							.getResourceType());
					
					mDownLoadInfo.setModuleId(moduleId+"");
					mDownLoadInfo.setResourceName(moduleContent
							.getResourceName());
				} else {
					if (null != mDownLoadInfo) {
						int moduleId = Integer.parseInt(mDownLoadInfo
								.getModuleId());
						tempAnswer
								.setResourceName(mDownLoadInfo.getResourceName());
						tempAnswer
								.setResourceType(mDownLoadInfo.getResourceType());
						tempAnswer.setVersionId(mDownLoadInfo.getVersionId());
						tempAnswer.setModuleId(moduleId);
					}
				}
				if (null != mDownLoadInfo) {
					tempAnswer.setPackageId(mDownLoadInfo.getBookId());
					tempAnswer.setcId(mDownLoadInfo.getChapterId());
				}
			}
		}
		return tempAnswer;
	}

	private void setOnlineAnswer(String json) {
		// A draft is saved under the answer list key, not the commit key, together with the
		// elapsed seconds. Progress is then reported, so each page save also updates the server's
		// progress.
		String oAnswerKey = RepeatKeyUtil.getOnlineAnswerListKey(mDownLoadInfo,
				mModule, position, workId, mUuid);
		CWLog.d(TAG , "#######setOnlineAnswer answer###########" + json);
		SerializableManager.getInstance().serialize(oAnswerKey, json);
		CWSys.setSharedInt(ListenSpeakUtil
				.getSaveTime(mDownLoadInfo, mModule, position, workId, mUuid), totalTime);
		//上传做作业进度
		setDoworkProgress(json);
	}

	private void getOnlineAnswer(final String callbackId) {
		// Returns the draft saved by setOnlineAnswer. A guest or a failed read gets an empty
		// string, so the page starts blank.
		String oAnswerKey = RepeatKeyUtil.getOnlineAnswerListKey(mDownLoadInfo,
				mModule, position, workId, mUuid);
		SerializableManager.getInstance().deSerialize(oAnswerKey,
				new BaseCallBack() {

					@Override
					public void success(Object object) {
						String onlineAnswer = object.toString();
						Log.d(TAG ,
								"#######getOnlineAnswer onlineAnswer#########"
										+ onlineAnswer);
						if (EConstants.IS_YOUKE) {
							sendCallBackSuccess(callbackId, "");
						} else {
							sendCallBackSuccess(callbackId, onlineAnswer);
						}
					}

					@Override
					public void failed(int errorCode, Object obj) {
						sendCallBackSuccess(callbackId, "");
					}

					@Override
					public void failed(Object object) {
						sendCallBackSuccess(callbackId, "");
					}
				});
	}

	private void getOnlineKey(String callbackId) {
		sendCallBackSuccess(callbackId, getOnLineAnswerKey());
	}
	
	@Override
	public void onBackPressed() {
		// super is never called, so back never closes the activity directly. The page's answers
		// are fetched with local.getAnswer(), and evaluateJavascript returns them JSON-encoded to
		// the exit dialog. The catch covers platforms without evaluateJavascript (before API 19),
		// where back does nothing.
		try{
			systemWebView.evaluateJavascript("local.getAnswer()", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					Log.e(TAG, "从JS获取的答案：" + value);
					exitOnlineAnswer(value);
				}
			});
		}catch (NoSuchMethodError error){

		}
	}
	/**
	 * Holds at most 5 URLs; the constructor's handler drops later ones.
	 */
	public final ArrayBlockingQueue<String> onPageFinishedUrl = new ArrayBlockingQueue<String>(5);

	@Override
	protected void onDestroy() {
		// Listeners and timers are stopped before the views are destroyed. Pending retry messages
		// are removed so submitAnswer cannot run on a destroyed activity.
		ALiYunManager.getInstance().unRegisterListener(aLiYunListener);
		isjumpToResult = false;
		EventBus.getDefault().unregister(this);
		handler.removeCallbacks(runnable);
		upLoadPicHandler.removeCallbacksAndMessages(null);
		if (null != systemWebView) {
			systemWebView.destroy();
		}

		if (null != cordovaWebView) {
			cordovaWebView.getEngine().destroy();
		}

		if (null != cordovaWebView) {
			cordovaWebView.getPluginManager().onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// Cleared at once, before the posted removal runs, so no result jump starts while closing.
		isjumpToResult = false;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// On the UI thread, the window turns white and decor children are removed before
				// the real finish.
				ViewGroup view = (ViewGroup) getWindow().getDecorView();
				view.setBackgroundColor(getResources().getColor(R.color.white));
				for (int i = 0; i < view.getChildCount(); i++) {
					if (view.getChildAt(i).getParent() != null) {
						view.removeView(view.getChildAt(i));
					}
				}
				OnlineAnswerCordovaActivity.super.finish();
			}
		});
		
	}
	
	public void showConfirmCommitDialog(Activity activity, String title,
			final String callbackId, final String answerJson) {
		CWDialog mConfirmDialog = new CWDialog(activity);
		mConfirmDialog.setMessage(title);
		// The positive slot carries the cancel label and does nothing. The negative slot carries
		// OK and submits.
		mConfirmDialog.setPositiveButton(android.R.string.cancel, null)
				.setNegativeButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								submitAnswer(callbackId, answerJson);
							}
						}).show();
	}

	@Override
	protected void onResume() {
		isjumpToResult = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Saves the elapsed seconds that init falls back to when the computed time is negative.
		isjumpToResult = false;
		super.onPause();
		CWSys.setSharedInt(ListenSpeakUtil
				.getSaveTime(mDownLoadInfo, mModule, position, workId, mUuid), totalTime);
	}

	@Override
	public void onClick(View v) {
		// Resends the stored answerJson and callbackId, from the last submitAnswer or from
		// checkSubmitFailAnswer; network is required.
		if (v.getId() == R.id.btn_submit_again) {
			if (!NetworkUtils.isOnline()) {
				ToastUtil.INSTANCE.toastCenterNoNetError();
				return;
			}
			Log.d(TAG,"######onClick answerJson#########" + answerJson);
			submitAnswer(callbackId, answerJson);
		}

	}
	
	/**
	 * 判断是否是平板
	 */
	public static boolean isPad(Context context) {
		// Masks the size bits of screenLayout, so both large and xlarge screens count.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. A login result closes the activity, and the two photo
		// codes add the picture to the session.
		if(resultCode == RESULT_OK){
			if(requestCode == NewLoginActivity.FOR_LOGIN){
				finish();
			}else if(requestCode == PHOTO_REQUEST_CAMERA){
				try {
					// Compresses the captured temp file into mCameraPath and uses the path it
					// returns. The URL is built from the upload key and sent to the page at once,
					// while the bean's own photoUrl stays empty until the upload listener fills
					// it.
					String compressImage = FileUtil.compressImage(TEMP_CAMERA_FILE, mCameraPath, 100);
					OnlineAnswerPhotoBean photoBean = new OnlineAnswerPhotoBean();
					photoBean.photoPath = compressImage;
					photoBean.callbackId = callbackId;
					ALiYunManager.getInstance().addPic(compressImage, photoBean);
					String imageEncryption = ALiYunManager.getInstance().getPicKey(compressImage);
					String photoUrl = "http://file.example/" + imageEncryption;
					JSONObject json = new JSONObject();
					json.put("photoPath", compressImage);
					json.put("photoUrl", photoUrl);
					onlineAnswerPhotoBeans.add(photoBean);
					sendCallBackSuccess(photoBean.callbackId, json);
				} catch (Exception e) {
					showToastError("获取图片失败，请重新拍照上传");
					CWLog.e("获取图片失败", "获取图片失败");
					e.printStackTrace();
				}
			}else if(requestCode == TAKE_PHOTOFORPAD){
				try {
						OnlineAnswerPhotoBean photoBean = new OnlineAnswerPhotoBean();
				    	// JournalActivity already saved the picture at mCameraPath, so nothing is
				    	// compressed here.
				    	String imageEncryption = ALiYunManager.getInstance().getPicKey(mCameraPath);
						String photoUrl = "http://file.example/" + imageEncryption;
						photoBean.photoPath = mCameraPath;
						photoBean.callbackId = callbackId;

						ALiYunManager.getInstance().addPic(mCameraPath, photoBean);
						JSONObject object = new JSONObject();
						object.put("photoPath", mCameraPath);
						object.put("photoUrl", photoUrl);
						onlineAnswerPhotoBeans.add(photoBean);
						sendCallBackSuccess(photoBean.callbackId, object);
				} catch (Exception e) {
					showToastError("获取图片失败，请重新拍照上传");
					e.printStackTrace();
				}
			}
		}
	}

	private void sendCallBackFail(String callbackId, String info){
		CallbackContext context = new CallbackContext(callbackId,
				cordovaWebView);
		context.error(info);
	}

	/**
	 * Each overload wraps the callback id in a CallbackContext on this web view and sends a result
	 * to the page. The int form is used to send 1 after a submit request.
	 */
	private void sendCallBackSuccess(String callbackId, String json) {
		CallbackContext context = new CallbackContext(callbackId,
				cordovaWebView);
		context.success(json);
	}
	private void sendCallBackSuccess(String callbackId, JSONObject jsonObject) {
		CallbackContext context = new CallbackContext(callbackId,
				cordovaWebView);
		context.success(jsonObject);
	}
	private void sendCallBackSuccess(String callbackId, int backContinue) {
		CallbackContext context = new CallbackContext(callbackId,
				cordovaWebView);
		context.success(backContinue);
	}

	private void showH5View() {
		// The three view methods leave exactly one of the web view, the submitting panel and the
		// failure panel visible. isSubmiting is false only in the page view.
		isSubmiting = false;
		systemWebView.setVisibility(View.VISIBLE);
		hideTitleBar();
		ll_submiting.setVisibility(View.GONE);
		rel_submit_fail.setVisibility(View.GONE);
	}

	private void showSubmitView() {
		isSubmiting = true;
		showTitleBar();
		systemWebView.setVisibility(View.GONE);
		ll_submiting.setVisibility(View.VISIBLE);
		rel_submit_fail.setVisibility(View.GONE);
	}

	private void showSubmitFailView() {
		isSubmiting = true;
		hideTitleBar();
		systemWebView.setVisibility(View.GONE);
		ll_submiting.setVisibility(View.GONE);
		rel_submit_fail.setVisibility(View.VISIBLE);
	}
	
	private void getOnlineExamination(final String callbackId) {
		EpaperDao.getInstance().getResource(
				mJsonResPath,
				new BaseExtCallBack(this, ""
						+ EApplication.getInstance().getUserInfoBase()
								.getUserId()) {
					@Override
					public void success(Object object) {
						// The raw text is kept in result for getAnswer's ref_score. A copy is
						// enriched with isWork, needDoWorkID and, in redo mode, errorResource
						// before it is sent. Otherwise questions are counted and the zero progress
						// is sent once. JSON that fails to parse is sent raw.
						result = object.toString();
						try {
							JSONObject obj = new JSONObject(result);
							if (OnlineAnswerFrom == FROM_HOME_WORK) {
								obj.put(
										"isWork",
										1);
								obj.put("needDoWorkID", checkResource);
							} else {
								obj.put(
										"isWork",
										0);
								obj.put("needDoWorkID", checkResource);
							}
							if (doWorkType == 1) {
								obj.put("errorResource", errorResource);
							} else {
								getTotalNum(obj);
								//进度未上传过时上传做作业进度
								boolean isUplode = CWSys.getSharedBoolean(RepeatKeyUtil
										.getStartDateIsUploadSaveKey(
												mDownLoadInfo, mModule, position,
												workId, 0), false);
								if(!isUplode){
									setDoworkProgress(null);
								}
							}
							sendCallBackSuccess(callbackId, obj.toString());
						} catch (JSONException e) {
							sendCallBackSuccess(callbackId, result);
							e.printStackTrace();
						}
					}

					@Override
					public void failed(int errorCode, Object object) {
						// On either failure, the page is answered and the missing file is logged.
						// A toast is shown and the activity closes.
						sendCallBackSuccess(callbackId, object.toString());
						FeedbackUtil
								.getInstance()
								.addFeedbackLog(
										FeedbackUtil.FEEDBACK_TYPE_ONLINE_ANSWER,
										"文件不存在==" + mJsonResPath,
										mDownLoadInfo.getBookName()
												+ " :"
												+ mDownLoadInfo
														.getChapterName()
												+ " :"
												+ mDownLoadInfo.getUrl());
						ToastUtil.INSTANCE.toastCenterError("文件不存在，请清除缓存后重试");
						finish();
						super.failed(errorCode, object);
					}

					@Override
					public void failed(Object object) {
						sendCallBackSuccess(callbackId, "");
						FeedbackUtil
								.getInstance()
								.addFeedbackLog(
										FeedbackUtil.FEEDBACK_TYPE_ONLINE_ANSWER,
										"文件不存在==" + mJsonResPath,
										mDownLoadInfo.getBookName()
												+ " :"
												+ mDownLoadInfo
														.getChapterName()
												+ " :"
												+ mDownLoadInfo.getUrl());
						ToastUtil.INSTANCE.toastCenterError("文件不存在，请清除缓存后重试");
						finish();
					}
				});
	}

	// 统计题目总数，累加到 total
	private void getTotalNum(JSONObject json) {
		// qtype 1, 2, 4 and 8 count as one question; any other type counts its options. Items are
		// read at two depths, and a child with an empty children array counts itself. Example: a
		// child of qtype 3 with 4 options plus a child of qtype 1 adds 5.
		try {
			JSONArray parts = json.getJSONArray("parts");
			// Only the listed parts are counted, and indices past the end are skipped. Any
			// exception, such as a non-numeric index or a missing key, stops counting and keeps
			// what was added so far.
			if (!TextUtils.isEmpty(checkResource)) {
				String[] array = checkResource.split(",");
				for (String z : array) {
					int k = Integer.parseInt(z);
					if (k < parts.length()) {
						JSONArray children = parts.getJSONObject(k).getJSONArray("children");
						for (int j = 0; j < children.length(); j++) {
							JSONObject children2Obj = children.getJSONObject(j);
							if (children2Obj.has("children")) {
								JSONArray children2 = children2Obj.getJSONArray("children");
								if(children2.length()<=0){
									int type = children2Obj.getInt("qtype");
									if(type==1 || type==2|| type==4|| type==8){
										total++;
									}else{
										JSONArray options = children2Obj.getJSONArray("options");
										total+=options.length();
									}
								}else{
									for(int i=0;i<children2.length();i++){
										JSONObject children3Obj = children2.getJSONObject(i);
										int type = children3Obj.getInt("qtype");
										if(type==1 || type==2|| type==4|| type==8){
											total++;
										}else{
											JSONArray options = children3Obj.getJSONArray("options");
											total+=options.length();
										}
									}
								}
							}else{
								int type = children2Obj.getInt("qtype");
								if(type==1 || type==2|| type==4|| type==8){
									total++;
								}else{
									JSONArray options = children2Obj.getJSONArray("options");
									total+=options.length();
								}
							}
						}
					}
				}
			} else {
				for (int k = 0; k < parts.length(); k++) {
					JSONArray children = parts.getJSONObject(k).getJSONArray("children");
					for (int j = 0; j < children.length(); j++) {
						JSONObject children2Obj = children.getJSONObject(j);
						if (children2Obj.has("children")) {
							JSONArray children2 = children2Obj.getJSONArray("children");
							if(children2.length()<=0){
								int type = children2Obj.getInt("qtype");
								if(type==1 || type==2|| type==4|| type==8){
									total++;
								}else{
									JSONArray options = children2Obj.getJSONArray("options");
									total+=options.length();
								}
							}else{
								for(int i=0;i<children2.length();i++){
									JSONObject children3Obj = children2.getJSONObject(i);
									int type = children3Obj.getInt("qtype");
									if(type==1 || type==2|| type==4|| type==8){
										total++;
									}else{
										JSONArray options = children3Obj.getJSONArray("options");
										total+=options.length();
									}
								}
							}
							
						}else{
							int type = children2Obj.getInt("qtype");
							if(type==1 || type==2|| type==4|| type==8){
								total++;
							}else{
								JSONArray options = children2Obj.getJSONArray("options");
								total+=options.length();
							}
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Overridden with an empty body, so this class does no further handling of permission results.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

	}

	@Override
	public void onBackFinish() {
		
	}

	private void clearRecord(){
		// Removes the session UUID, start date, stored callback id, data under the answer key and
		// start time. The next opening starts a fresh session with a new UUID and start time.
		Log.d(TAG, "#######clearRecord #########");
		// 清除UUID与开始日期
		CWSys.setSharedString(
				RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo, mModule,
						position, workId, 0), null);
		CWSys.setSharedLong(
				RepeatKeyUtil.getStartDateSaveKey(mDownLoadInfo, mModule,
						position, workId, 0), 0);
		// 清除做作业流程的key
		SerializableManager.getInstance()
				.serialize(getOnLineAnswerKey(), null);
		ESystem.setSharedString(getOnLineAnswerKey(), null);
		// 清除作答开始时间
		CWSys.setSharedLong(
				ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo,
						mModule, position, workId), 0);
	}
	
	
}
