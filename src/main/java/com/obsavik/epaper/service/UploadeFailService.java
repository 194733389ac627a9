/*
 * Runs answer MP3 uploads in the background: on creation it registers a broadcast receiver and an
 * ALiYunManager listener, then runs UploadServiceHelper's cleanup steps and queues unmarked MP3s.
 * Later broadcasts for connectivity, the app coming to the front, a finished homework or a detail
 * view trigger further queueing. Upload results come back through the listener, which renames
 * uploaded files under the answers path. Both registrations are undone in onDestroy, so the
 * listener acts only while the service exists.
 */
package com.obsavik.epaper.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.IntentFlag;

public class UploadeFailService extends Service {
	private final String TAG = "UploadeFailService";

	ALiYunManager.ALiYunListener aLiYunListener = new ALiYunManager.ALiYunListener() {

		@Override
		public void onSuccess(Object object, String uuid) {
			CWLog.d(TAG, "上传成功了： "+object.toString()+"\n"+uuid+"\n"+Thread.currentThread());
			// Only files inside the answers folder are renamed; the path reNameFile returns is
			// deleted when it contains the uploaded-dir marker.
			if(object.toString().contains(ESystem.getAnswersPath() + "/")){
				String newfilepath = FileUtil.reNameFile(object.toString());
				if(newfilepath.contains(UploadServiceHelper.FILE_FLAGE_UPLOADED_DIR)){
					FileUtil.delete(newfilepath);
				}
			}
		}

		@Override
		public void onFailure(Object object, int code) {
			// Failures are only logged; the file keeps its unmarked path, so a later scan for
			// unmarked MP3s can queue it again.
			CWLog.d(TAG, "上传失败了： "+object.toString()+"\n"+Thread.currentThread()+"\n"+code);
		
		}

		@Override
		public void onProgress(Object object, long currentSize, long totalSize) {

		}
	};

	public static void startService() {
		try {
			// Returns silently when no application or context exists yet, and reports launch
			// errors to the feedback log instead of throwing.
			if (EApplication.getInstance() == null) {
				return;
			}
			Context context = EApplication.getInstance().getApplicationContext();
			if (context == null) {
				return;
			}
			Intent intent = new Intent(context, UploadeFailService.class);

			context.startService(intent);
		} catch (Exception e) {
			FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_SERVICE_UPLOAD_AUDIO, "自己捕获异常：" + e.getMessage(), "开启服务异常");
		}
	}

	public UploadeFailService() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	private void init() {
		// Registering before the upload passes puts the listener in place before any MP3 is
		// queued, so their success callbacks reach onSuccess.
		registerReceiver();
		registerALiYunManagerListener();
		// The steps below run in order: marked MP3s are deleted first, so the empty-folder and
		// marker-only checks see what that deletion left, then unmarked MP3s are queued, and
		// flagged folders are renamed last.
		Log.d(TAG, "init：服务启动了");
		
		//删除标志已上传的音频
		UploadServiceHelper.traversalDeleteUpLoadedMP3s(ESystem.getAnswersNUploadPathCreate());
		//删除空文件夹
		UploadServiceHelper.checkDirIsEmpty(ESystem.getAnswersNUploadPathCreate());
		//清理只含有已上传标记的文件夹
		UploadServiceHelper.checkDirIsOnlyContainUploadedFlag(ESystem.getAnswersNUploadPathCreate());
		//上传未上传的
		UploadServiceHelper.traversalUpLoadUnUPMP3s();
		
		
		/**
		 * 重命名含有已上传标记的文件夹
		 */
		UploadServiceHelper.renameDirContainUploadedFlag(ESystem.getAnswersNUploadPathCreate());
	}

	private void registerALiYunManagerListener() {
		ALiYunManager.getInstance().registerListener(aLiYunListener);
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// These actions are plain strings, so senders must broadcast exactly the same text for
		// this service to react.
		intentFilter.addAction("INTENT_FLAG_APP_ON_FRONT");
		intentFilter.addAction("INTENT_FLAG_COMPLATE_ONE_HOMEWORK");
		intentFilter.addAction("INTENT_FLAG_HOMEWORK_VIEW_DETAILS");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returns Service's default result; all work happens once in onCreate and in the receiver,
		// not per start request.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		ALiYunManager.getInstance().unRegisterListener(aLiYunListener);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service, so binding is not supported.
		return null;
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			handleReceiver(context, intent);
		}
	};

	private void handleReceiver(Context context, Intent intent) {
		Log.d(TAG, "接到广播：" + intent.getAction());
		try {
			if (ConnectivityManager.CONNECTIVITY_ACTION
					.equals(intent.getAction())) {
				// 获取手机的连接服务管理器，这里是连接管理器类
				ConnectivityManager cm = (ConnectivityManager) this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
				// Uploads are queued only when an active network is available; otherwise the event
				// is just logged.
				if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
					Log.d("mark", "当前网络名称：" + activeNetworkInfo.getTypeName());
					 // 上传未上传音频
					UploadServiceHelper.traversalUpLoadUnUPMP3s();
				} else {
					Log.d("mark", "没有可用网络");
				}

			} else if ("INTENT_FLAG_APP_ON_FRONT".equals(intent.getAction())) {
					UploadServiceHelper.traversalUpLoadUnUPMP3s();

			} else if("INTENT_FLAG_COMPLATE_ONE_HOMEWORK".equals(intent.getAction())){
				String uuid="";
				String homeworkDir = "";
				if(intent==null){
					 // 上传未上传音频
					UploadServiceHelper.traversalUpLoadUnUPMP3s();
				}else{
				 uuid = intent.getStringExtra("INTENT_FLAG_UUID");
				 int flag = intent.getIntExtra("INTENT_FLAG_MP3_TYPE", -1);
				 long workstarttime = intent.getLongExtra("INTENT_FLAG_WORK_START_TIME", 0l);
				 // A missing uuid or MP3 type falls back to a full scan of unmarked MP3s instead
				 // of one homework folder.
				 if(TextUtils.isEmpty(uuid)||flag==-1){
					// 上传未上传音频
					 UploadServiceHelper.traversalUpLoadUnUPMP3s();
				 }else{
					 
					 // Word and sentence types map to separate folders; any other type leaves
					 // homeworkDir as the empty string.
					 if(flag==IntentFlag.INTENT_FLAG_MP3_TYPE_WORD){
						 homeworkDir=ESystem.getAnswersUserIdTypeUuidPathWord(uuid);
					 }else if(flag==IntentFlag.INTENT_FLAG_MP3_TYPE_SENTENCE){
						 homeworkDir=ESystem.getAnswersUserIdTypeUuidPathSentence(uuid);
					 }
					 
					 // 标记作业已完成并重命名作业目录
					 try {
						 System.out.println("dbg前==>>:  为完成作业标记");
						 FileUtil.makeFlagUploadedHomework(homeworkDir,UploadServiceHelper.FILE_FLAGE_UPLOADED_ANSWER_CIONG);
						 FileUtil.reNameDir(homeworkDir,FileUtil.getReNameDirPath(homeworkDir));
						 System.out.println("dbg后==>>:  为完成作业标记");
						}catch(Exception ex){
							System.out.println("dbgException==>>: "+ex.getMessage());
							// If marking or renaming throws, the marker is written again but the
							// folder keeps its old name.
							FileUtil.makeFlagUploadedHomework(homeworkDir,UploadServiceHelper.FILE_FLAGE_UPLOADED_ANSWER_CIONG);
						}
					 // Uploads from the renamed path, which relies on getReNameDirPath returning
					 // the same name the rename above used.
					 UploadServiceHelper.upLoadDirMP3s(FileUtil.getReNameDirPath(homeworkDir),workstarttime);
				 }
				 // Runs for every homework-complete broadcast to pick up MP3s in folders found by
				 // uuid; with an empty uuid it returns at once.
				 UploadServiceHelper.uploadOldVersionFile(uuid, workstarttime);
				}
			} else if("INTENT_FLAG_HOMEWORK_VIEW_DETAILS".equals(intent.getAction())){
				UploadServiceHelper.traversalUpLoadUnUPMP3s();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while handling is reported to the feedback log with the broadcast
			// action, so the service keeps running for later broadcasts.
			FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_SERVICE_UPLOAD_AUDIO, "自己捕获异常：" + e.getMessage(), "接到广播处理上传音频：" + intent.getAction());
		}
	}

}
