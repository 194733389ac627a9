/*
 * Builds and queues the HTTP calls for listen-and-speak homework. The first call is a multipart
 * audio upload for scoring through an async HTTP client. The others are Volley POSTs whose module
 * and action go in request headers, for submission, progress and the score-result query. Each
 * success callback treats a response as good only when both statusCode and the returned status are
 * 0. Otherwise callBack.failed gets the status and message. Submission, progress and upload
 * failures also write a feedback log entry. callBack.setUrl stores the request URL so the feedback
 * messages can include callBack.getUrl().
 */
package com.obsavik.epaper.modules.epaper.dao;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldario.libs.utils.volley.BaseRequest;
import com.caldario.libs.utils.volley.HttpRequest;
import com.loopj.android.http.RequestParams;
import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.LswScoreResult;
import com.obsavik.epaper.modules.epaper.bean.LswUploadResult;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.RecordSubmitPart;
import com.obsavik.epaper.util.DeviceUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.AsyncHttp.AsynHttpBaseRequest;
import com.obsavik.mobilelib.utils.BaseRequestUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LswRequest
{
	private static final String TAG = "uploadmp3";

	/**
	 * Returns without invoking callBack when there are no answer contents, or when the answer type
	 * is choice or fill-blank.
	 */
	public static void submitMakeScore(LswAnswer lswAnswer, boolean flag,
			final BaseCallBack callBack)
	{
		AsynHttpBaseRequest asynHttpBaseRequest = new AsynHttpBaseRequest();
		RequestParams params = new RequestParams();
		if (lswAnswer.getAnswerContents() != null
				&& lswAnswer.getAnswerContents().size() > 0 )
		{
			int answerType = lswAnswer.getAnswerType();
			int qtype = lswAnswer.getQtype();
			// Only the first AnswerContent is used: both refAnswer and the recording path come
			// from it.
			AnswerContent answerContent = lswAnswer.getAnswerContents().get(0);
			// answer types 2 and 3 are not uploaded for scoring
			if (answerType==Questions.AnswerType.QUESTION_TYPE_CHOICE
					|| answerType==Questions.AnswerType.QUESTION_TYPE_FILL_BLANK){
				return;
			}
			
			params.put("qtype", qtype);
			params.put("sessionId", lswAnswer.getWorkSaveUUid());
			params.put("versionId", lswAnswer.getVersionId());
			params.put("parentVersionId", lswAnswer.getParentVersionId());
			params.put("refAnswer", answerContent.getRefAnswer());
			params.put("refScore", lswAnswer.getRefScore());
			params.put("is_objective", lswAnswer.getIs_objective());
			params.put("bigQuesIndex", lswAnswer.getBigQuesIndex());
			params.put("quesNo", lswAnswer.getQuesNo());
			params.put("totalQuesIndex", lswAnswer.getTotalQuesIndex());
			// doWorkId is only sent on the re-correct path, the same flag that picks
			// ACTION_LSW_UPLOAD_RECORRECT below.
			if (flag)
			{
				params.put("doWorkId", lswAnswer.getDoWorkId());
			}
			String filePath = answerContent.getContent();
			if (filePath == null)
			{
				callBack.failed(-1001, "录音文件不存在！");
				return;
			}
			final File file = new File(filePath);
			// A missing or zero-length recording fails with -1001 before any request is made.
			if (!file.exists() || file.length() == 0)
			{
				callBack.failed(-1001, "录音文件不存在！");
				return;
			}
			Log.d(TAG, "file.length() ##########" + file.length());
			try
			{
				params.put("fileLength", file.length());
				params.put("fileName",file.getName());
				// The recording goes as the multipart part "voice" with MIME type audio/mp3, along
				// with its byte length and file name.
				params.put("voice", file, "audio/mp3");
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				callBack.failed(-1001, "录音文件不存在！");
			}
			String url = "";
			if (flag)
			{
				url = EpaperAction.ACTION_LSW_UPLOAD_RECORRECT;
			} else
			{
				url = EpaperAction.ACTION_LSW_UPLOAD_RECORD;
			}
			// Set before the request, so the failure paths can use the URL.
			callBack.setUrl(url);
			asynHttpBaseRequest.request(1, url,
					params, new AsynHttpBaseRequest.ResponseCallback()
					{

						@Override
						public void success(Object content, int statusCode,
								int status, String msg)
						{
							// Both codes must be 0. Otherwise the failure is reported, and the
							// local file name and length are logged as feedback.
							if(statusCode==0 && status==0){
								if (callBack != null)
								{
									callBack.success(content);
								}
								Log.d(TAG, "##########success##########"
										+ content.toString());
							}else{
								Log.d(TAG, "##########success failed msg##########"
										+ msg);
								Log.d(TAG, "##########success 本地文件名："+"#########"+file.getName());
								FeedbackUtil.getInstance().addFeedbackLog(0, "本地文件名："+file.getName()+"本地文件长度："+file.length(),"发送与接收字节对不上");
								
								if (callBack != null)
								{
									callBack.failed(status,msg);
								}
							}
						}

						@Override
						public void error(int statusCode, String error)
						{
							// Transport errors pass the HTTP status code and error text on
							// unchanged.
							callBack.failed(statusCode, error);
							Log.d(TAG, "##########"+" 本地文件名："+"#########"+file.getName());
							FeedbackUtil.getInstance().addFeedbackLog(0, "本地文件名："+file.getName()+"本地文件长度："+file.length(), "发送与接收字节对不上");
							Log.d(TAG, "##########failed msg##########"
									+ error);
						}
					}, RecordSubmitPart.class, null);
		}
	}

	/**
	 * rjson is the full answer JSON built by LswDao.submitHomeWork. doWorkType 1 chooses the
	 * error-works action instead of the normal submit action.
	 */
	public static void submitHomeWork(final String rjson,int doWorkType,
			final BaseCallBack callBack)
	{
		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("REQUEST_MODULES",
				EpaperAction.class.getName());
		if (doWorkType==1){
			headerParams.put("REQUEST_ACTION",
					EpaperAction.ACTION_LSW_SUBMIT_ERROR_WORKS);
		}else{
			headerParams.put("REQUEST_ACTION",
					EpaperAction.ACTION_LSW_SUBMIT_WORKS);
		}
		// The HMAC-SHA1 signature covers the raw rjson text, not the wrapped body sent below. It
		// uses a fixed secret and is sent in the "sign" header.
		String sign = DeviceUtil.hmacSha1(rjson.toString(),EConstants.HMACSHA1_SECRECT);
		headerParams.put("sign", sign);
		
		 headerParams.put("sign", sign);

		// The body puts rjson in as a string value, e.g. {"data":"{\"workId\":...}"}, so the inner
		// JSON arrives escaped.
		JSONObject postParamJson = new JSONObject();
		try
		{
			postParamJson.put("data", rjson);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Final so getBody and the listeners below all use the same wrapped body.
		final String answerJson =postParamJson.toString();
		
		// Volley-level failures are logged together with the full request body and the recorded
		// URL.
		final Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callBack.failed(error);
				if (callBack != null && error!=null){
					FeedbackUtil.getInstance().addFeedbackLogWithJson(0, error.getMessage(), answerJson,"提交听说模考作业错误" + callBack.getUrl());

				}
				
			}
		};

		// Application-level result: statusCode and registStatus both 0 means the server accepted
		// the submission.
		final BaseRequest.ResponseCallback responseCallback = new BaseRequest.ResponseCallback()
		{
			@Override
			public void success(Object object, int statusCode,
					int registStatus, String msg)
			{
				if (statusCode == 0 && registStatus == 0)
				{
					if (callBack != null)
					{
						callBack.success(object);
					}
				} else
				{
					if (callBack != null){
						callBack.failed(registStatus, msg);
						FeedbackUtil.getInstance().addFeedbackLogWithJson(0, msg, answerJson, "提交听说模考作业错误" + callBack.getUrl());

					}
				}
			}

			@Override
			public void error(int code, String msg)
			{
				callBack.failed(code, msg);
				if (callBack != null){
					FeedbackUtil.getInstance().addFeedbackLogWithJson(0, msg, answerJson, "提交听说模考作业错误" + callBack.getUrl());

				}
			}
		};
		// getBody is overridden to send the wrapped JSON. String.getBytes() with no argument uses
		// the platform default charset, which is UTF-8 on Android.
		HeadOverrideRequest req = new HeadOverrideRequest(
				Request.Method.POST, headerParams, errorListener,
				responseCallback)
		{
			@Override
			public byte[] getBody() throws AuthFailureError
			{
				return answerJson.getBytes();
			}
		};
		req.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
		// The response object is parsed into LswUploadResult.
		req.setResponseClazz(LswUploadResult.class);
		BaseRequestUtil.getInstance().add(req);
		// The URL is read back from the request after it is queued, and stored for the feedback
		// messages.
		callBack.setUrl(req.getUrl());
	}
    
    /**
     * Unlike submitHomeWork, the progress JSON is sent as the body unchanged, with no "data"
     * wrapper and no sign header.
     */
    public static void onUploadDoworkProgress(final String answerJson,final BaseCallBack callBack){
    	Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("REQUEST_MODULES",
				EpaperAction.class.getName());
		headerParams.put("REQUEST_ACTION",
				EpaperAction.ACTION_LSW_DOWORK_PROGRESS);
		
		final Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callBack.failed(error);
				if (callBack != null && error!=null){
					FeedbackUtil.getInstance().addFeedbackLogWithJson(0, error.getMessage(), answerJson,"提交设置做作业进度错误" + callBack.getUrl());

				}
				
			}
		};

		final BaseRequest.ResponseCallback responseCallback = new BaseRequest.ResponseCallback()
		{
			@Override
			public void success(Object object, int statusCode,
					int registStatus, String msg)
			{
				if (statusCode == 0 && registStatus == 0)
				{
					if (callBack != null)
					{
						callBack.success(object);
					}
				} else
				{
					if (callBack != null){
						callBack.failed(registStatus, msg);
						FeedbackUtil.getInstance().addFeedbackLogWithJson(0, msg, answerJson, "设置做作业进度作业错误" + callBack.getUrl());

					}
				}
			}

			@Override
			public void error(int code, String msg)
			{
				callBack.failed(code, msg);
				if (callBack != null){
					FeedbackUtil.getInstance().addFeedbackLogWithJson(0, msg, answerJson, "设置做作业进度错误" + callBack.getUrl());

				}
			}
		};
		HeadOverrideRequest req = new HeadOverrideRequest(
				Request.Method.POST, headerParams, errorListener,
				responseCallback)
		{
			@Override
			public byte[] getBody() throws AuthFailureError
			{
				return answerJson.getBytes();
			}
		};
		req.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
		// The server's reply is parsed as an Integer.
		req.setResponseClazz(Integer.class);
		BaseRequestUtil.getInstance().add(req);
		callBack.setUrl(req.getUrl());

    }

	/**
	 * Read-only query: doWorkId travels in a header with no body, and string concatenation turns a
	 * null id into "null". Failures here are not logged as feedback.
	 */
	public static void getLswScoreResult(String doWorkId,
			final BaseCallBack callBack)
			
	{
		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("REQUEST_MODULES",
				EpaperAction.class.getName());
		headerParams.put("REQUEST_ACTION",
				EpaperAction.ACTION_LSW_GET_SCORE_RESULT);
		headerParams.put("doWorkId", ""+doWorkId);

		final Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				callBack.failed(error);
			}
		};

		final BaseRequest.ResponseCallback responseCallback = new BaseRequest.ResponseCallback()
		{

			@Override
			public void success(Object object, int statusCode,
					int registStatus, String msg)
			{
				if (statusCode == 0 && registStatus == 0)
				{
					callBack.success(object);
				} else
				{
					callBack.failed(registStatus, msg);
				}
			}

			@Override
			public void error(int code, String msg)
			{
				callBack.failed(code, msg);
			}
		};
		HttpRequest req = new HttpRequest(headerParams, errorListener,
				responseCallback);
		req.setResponseDataType(BaseRequest.RESPONSE_DATA_TYPE_OBJECT);
		// The response object is parsed into LswScoreResult and passed to callBack.success.
		req.setResponseClazz(LswScoreResult.class);
		BaseRequestUtil.getInstance().add(req);
		callBack.setUrl(req.getUrl());
	}
}
