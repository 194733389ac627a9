/*
 * Sends listen-and-speak homework data to the server through LswRequest, using one lazily created
 * shared instance. Progress and full submissions turn their data into JSON with Gson on a
 * background task from ThreadTask. Any exception raised while building or queueing those two
 * requests becomes a failure posted to the main thread through mHandler. For a submission, an
 * LswCommitAnswer is filled in from the session, the download record or module content, and the
 * per-question answers. Its textWorkAnswers string is then turned into a real JSON array. Score
 * uploads and score-result lookups are passed straight through on the calling thread.
 */
package com.obsavik.epaper.modules.epaper.dao;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.dbbean.LswProgress;
import com.obsavik.epaper.modules.epaper.bean.LswCommitAnswer;
import com.obsavik.epaper.modules.epaper.bean.LswSubCommitAnswer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.ThreadTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LswDao
{
	/**
	 * Created by syncInit the first time getInstance finds it null.
	 */
	private static LswDao instance;
	/**
	 * Bound to the main looper, so failure callbacks from the background tasks below run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 获取单例. 
	 */
	public static LswDao getInstance()
	{
		// This check without a lock skips synchronization once the instance exists. syncInit
		// checks again under the class lock, so two threads racing on the first call create only
		// one instance.
		if (null == instance)
		{
			syncInit();
		}
		return instance;
	}

	/**
	 * 同步初始单例.
	 */
	private static synchronized void syncInit()
	{
		if (instance == null)
		{
			instance = new LswDao();
		}
	}

	/**
	 * flag is passed through unchanged. In LswRequest it adds doWorkId to the upload and picks the
	 * re-correct upload action.
	 */
	public void submitMakeScore(LswAnswer lswAnswer, boolean flag,
			BaseCallBack callBack)
	{
		LswRequest.submitMakeScore(lswAnswer, flag, callBack);
	}
	
	/**
	 * Gson turns the progress into JSON on the DB executor. Exceptions thrown while the request is
	 * built or queued become an unknown_error failure on the main thread.
	 */
	public void onUploadDoworkProgress(final LswProgress lswProgress,final BaseCallBack callBack){
		ThreadTask.getInstance().executorDBThread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				String answerJson = gson.toJson(lswProgress, LswProgress.class);
				try
				{
					LswRequest.onUploadDoworkProgress(answerJson,callBack);
				} catch (final Exception e)
				{
					Log.d("onUploadDoworkProgress", "############e#############"+e.getMessage());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.failed(R.string.unknown_error);
						}
					});
				}
				
			}
		}, 10);
	}

	/**
	 * Runs on the DB executor. crPos must be a valid index into module.getResourceList() when
	 * module info is used, and a non-null classId is parsed with Integer.valueOf.
	 */
	public void submitHomeWork(final String sessionId, final String doWorkId,final String classId, final int totalTime,final int serviceId, 
			final List<LswAnswer> answerList, 
			final DownLoadInfo downLoadInfo, final Module module , final int crPos,final int contentId,final float workScore,final int audioAnswerSize,final String errorWorkId,final int doWorkType,final long startTime, final BaseCallBack callBack)
	{
		ThreadTask.getInstance().executorDBThread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				LswCommitAnswer lswCommitAnswer = new LswCommitAnswer();
				lswCommitAnswer.setStartTime(startTime);
				lswCommitAnswer.setSessionId(sessionId);
				lswCommitAnswer.setWorkId(doWorkId);
				lswCommitAnswer.setAudioAnswerSize(audioAnswerSize);
				// errorWorkId is only sent when doWorkType is 1, the same value that makes
				// LswRequest.submitHomeWork use the error-works action.
				if (errorWorkId!=null&&doWorkType==1){
					lswCommitAnswer.setErrorWorkId(errorWorkId);
				}
				if (classId!=null){
					lswCommitAnswer.setClassId(Integer.valueOf(classId));
				}
				lswCommitAnswer.setPackageId(downLoadInfo.getBookId());
				lswCommitAnswer.setcId(downLoadInfo.getChapterId());
				lswCommitAnswer.setWorkLong(totalTime);
				// workType stays unset when serviceId is zero or negative.
				if (serviceId>0){
					lswCommitAnswer.setWorkType(serviceId);
				}
				lswCommitAnswer.setBrandId(EApplication.BRAND_ID);
				if (EApplication.getInstance().getUserInfoBase()!=null){
					lswCommitAnswer.setUserName(EApplication.getInstance().getUserInfoBase().getRealName());
				}
				lswCommitAnswer.setContentId(contentId);
				lswCommitAnswer.setWorkScore(workScore);
				
				// type 1: the resource info comes from the download record itself
				if (downLoadInfo.getType() == 1) {  
					lswCommitAnswer.setModuleId(Integer.valueOf(downLoadInfo.getModuleId()));
					lswCommitAnswer.setVersionId(downLoadInfo.getVersionId());
					lswCommitAnswer.setParentVersionId("0");
					if (TextUtils.isEmpty(downLoadInfo.getResourceName())) {
						lswCommitAnswer.setResourceName("  ");
					}else{
						lswCommitAnswer.setResourceName(downLoadInfo.getResourceName());
					}
					if (TextUtils.isEmpty(downLoadInfo.getResourceType())) {
						lswCommitAnswer.setResourceType("  ");
					} else {
						lswCommitAnswer.setResourceType(downLoadInfo.getResourceType());
					}
				} else {
					// When the type is not 1 and module is null, the module, version and resource
					// fields are left unset.
					if (module != null) {
						ModuleContent moduleContent = module.getResourceList().get(
								crPos);
						lswCommitAnswer.setModuleId(module.getModuleInfo().getModuleId());
						lswCommitAnswer.setVersionId(moduleContent.getVersionId());
						lswCommitAnswer.setParentVersionId(moduleContent.getParentVersionId());
						if (TextUtils.isEmpty(moduleContent.getResourceName())) {
							lswCommitAnswer.setResourceName("");
						}else{
							lswCommitAnswer.setResourceName(moduleContent.getResourceName());
						}
						if (TextUtils.isEmpty(moduleContent.getResourceType())) {
							lswCommitAnswer.setResourceType("");
						} else {
							lswCommitAnswer.setResourceType(moduleContent.getResourceType());
						}
					}
				}
				List<LswSubCommitAnswer> lswSubCommitAnswerList = new ArrayList<LswSubCommitAnswer>();
				// Each LswAnswer becomes one LswSubCommitAnswer in list order. A null or empty
				// list gives "[]".
				if (answerList!=null&&answerList.size()>0){
					for(LswAnswer answer:answerList){
						LswSubCommitAnswer subAnswer = new LswSubCommitAnswer();
						subAnswer.setVersionId(answer.getVersionId());
						subAnswer.setRefScore(answer.getRefScore());
						subAnswer.setBigQuesIndex(answer.getBigQuesIndex());
						subAnswer.setTotalQuesIndex(answer.getTotalQuesIndex());
						subAnswer.setQuesNo(answer.getQuesNo());
						subAnswer.setAnswerType(answer.getAnswerType());
						// The answer field stays unset on sub-answers with no contents.
						if 	(answer.getAnswerContents()!=null){	
							subAnswer.setAnswer(answer.getAnswerContents());
						}
						lswSubCommitAnswerList.add(subAnswer);
					}
					// The TypeToken keeps the generic list type, so Gson writes each element as an
					// LswSubCommitAnswer.
					String json = gson.toJson(lswSubCommitAnswerList, new TypeToken<List<LswSubCommitAnswer>>(){}.getType());
					if (!TextUtils.isEmpty(json)){
						lswCommitAnswer.setTextWorkAnswers(json);
					}else{
						lswCommitAnswer.setTextWorkAnswers("[]");	
					}
				}else{
					lswCommitAnswer.setTextWorkAnswers("[]");
				}
				// Here textWorkAnswers is still a quoted string, e.g. "textWorkAnswers":"[]".
				String answerJson = new Gson().toJson(lswCommitAnswer, LswCommitAnswer.class);
					try
					{
						// send textWorkAnswers as a JSON array instead of a string
						JSONObject rjson= new JSONObject(answerJson);
						if(rjson.has("textWorkAnswers")){
							// The stored string is always "[]" or Gson list output, so it parses
							// as an array. "[]" ends up as [] in the body, not as "[]".
							JSONArray array=new JSONArray(lswCommitAnswer.getTextWorkAnswers());	
							rjson.remove("textWorkAnswers");
							rjson.put("textWorkAnswers", array);
							answerJson = rjson.toString();
						}
						// Failures after the request is queued come back through callBack. A JSON
						// error raised here is reported as read_answer_file_error on the main
						// thread.
						LswRequest.submitHomeWork(answerJson,doWorkType,callBack);
					} catch (final Exception e)
					{
						Log.d("retryscore", "############e#############"+e.getMessage());
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.failed(R.string.read_answer_file_error);
							}
						});
					}
				
			}
		}, 10);
		
	}

	/**
	 * Called directly on the caller's thread, with no background task.
	 */
	public void getLswScoreResult(String doWorkId, BaseCallBack callBack)
	{
		LswRequest.getLswScoreResult(doWorkId, callBack);
	}

}
