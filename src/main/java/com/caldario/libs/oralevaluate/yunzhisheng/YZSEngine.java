/*
 * Adapts the Unisound oral evaluation SDK to IEvaluateEngine, with this object registered as the
 * SDK callback: start records from the microphone and retry re-evaluates an existing file. The
 * setters must run before start or retry, because getCfg reads the fields at config time. Audio
 * and opus chunks from the SDK are written to recordPath and opusNamePath through streams that are
 * opened on the first chunk and closed and nulled in onError, onStop or closeFileOutputStream.
 * onStop parses the SDK JSON into an EvaluateResult, rounds its scores, filters its words and
 * hands it to the listener. cancel sets isCancel, which mutes file writes and result or error
 * delivery until the next start or retry.
 */
package com.caldario.libs.oralevaluate.yunzhisheng;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.caldario.libs.oralevaluate.IEvaluateEngine;
import com.caldario.libs.oralevaluate.OnEvaluateListener;
import com.caldario.libs.oralevaluate.SpeechUtils;
import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.oralevaluate.bean.Word;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YZSEngine implements IEvaluateEngine, IOralEvalSDK.ICallback {


	private static final String TAG = "YZSEngine";
	private Context mContext;

	private String oralText;
	private String recordPath;
	private String uid;
	/**
	 * While true, onAudioData and onOpusData drop chunks, onError skips stream cleanup and the
	 * listener, and onStop closes the streams but skips listener.onStop.
	 */
	private boolean isCancel;

	private String SDK_VERSION;
	private IOralEvalSDK ioralEvalSdk;
	private OnEvaluateListener listener;
	/**
	 * A null value marks that no stream is open, so the next onAudioData opens a fresh one and
	 * truncates the file.
	 */
	private FileOutputStream audioFileOutput;

	private FileOutputStream opusFileOut;

	/**
	 * Milliseconds; it is applied only when getCfg builds the next config.
	 */
	private int connectTimeout = 20000;
	private float scoreAdjuest = 1.6f;
	private String opusNamePath;
	private boolean useOfflineWhenFailedToConnectToServer = false;
	private String appKey = "YOUR_APP_KEY";
	public YZSEngine(Context context){
		mContext = context;
	}


	/**
	 * Shared by start and retry so both sessions get the same settings; uid is sent only when
	 * non-empty.
	 */
	private void getCfg(OralEvalSDKFactory.StartConfig building) {
		building.setMp3Audio(true);
		if (!TextUtils.isEmpty(uid)) {
			building.setUid(uid);
		}
		building.setBufferLog(true);

		building.setScoreAdjuest(scoreAdjuest);// 调整分数
		building.setAppKey(appKey);
		building.set_useOfflineWhenFailedToConnectToServer(useOfflineWhenFailedToConnectToServer);
		building.setVolumeReport(true);
		// 如果需要调整连接超时时间, 请调用该方法
		building.setConnectTimeout(connectTimeout);

	}

	public String getSDK_VERSION() {
		return "3.6.54";
	}

	@Override
	public void start(String serverType) {
		// Reset so the callbacks of this new session are delivered even after an earlier cancel.
		isCancel = false;
		OralEvalSDKFactory.StartConfig building = new OralEvalSDKFactory.StartConfig(
				oralText);
		Log.i(TAG, "正在使用mic正常录音评测");
		getCfg(building);
		// A null or empty serverType leaves the SDK's default service type.
		if (serverType != null && !"".equals(serverType)) {
			building.setServiceType(serverType);
		}
		// After the SDK starts, empty files are created so the paths exist even if no data
		// arrives; recordPath must be set by then, since new File(null) throws.
		ioralEvalSdk = OralEvalSDKFactory.start(mContext, building, this);
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File aacEvalPath = new File(recordPath);
			if(!aacEvalPath.exists()){
				try {
					aacEvalPath.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The opus file is optional, matching onOpusData, which writes nothing when
			// opusNamePath is null.
			if(opusNamePath!=null){
				File opusEvalPath = new File(opusNamePath);
				if(!opusEvalPath.exists()){
					try {
						opusEvalPath.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}


	}

	@Override
	public void retry(String serverType, String oral, final String offlineRecordFilePath, boolean strictEval) {
		isCancel = false;
	File source = new File(offlineRecordFilePath);
	// A missing file returns silently, with no listener callback.
	if(!source.exists()){
		return ;
	}
	OralEvalSDKFactory.StartConfig config = null;
	Log.i(TAG, "正在使用重评录音评测");
	try {
		config = new OralEvalSDKFactory.StartConfig(oral, source.getAbsolutePath());
	} catch (IOException e) {
		e.printStackTrace();
		// If the file-based config cannot be built, the retry ends with no callback.
		return ;
	}
	getCfg(config);

	if (serverType != null && !"".equals(serverType)) {
	    config.setServiceType(serverType);
	}
	config.setReTry(strictEval);
	ioralEvalSdk = OralEvalSDKFactory.start(mContext, config, this);
	}

	@Override
	public void cancel() {
		Log.i(TAG, "cancel");
		// The flag is set before stop so that callbacks raised by stopping the SDK already see the
		// cancel.
		isCancel = true;
		stop();
	}

	@Override
	public void stop() {
		Log.i(TAG, "stop");
		if (ioralEvalSdk != null) {
			ioralEvalSdk.stop();
		}
	}

	@Override
	public void release() {
		stop();
		ioralEvalSdk = null;
		Log.i(TAG, "release");
	}
	
	
	@Override
	public void setText(String oralText) {
		this.oralText = oralText;
		Log.i("debug","oralText:"+this.oralText);
	}

	@Override
	public void setRecordPath(final String recordPath) {
		this.recordPath = recordPath;
	}

	@Override
	public void setEvaluateListener(OnEvaluateListener listner) {
		this.listener = listner;
	}
	

	@Override
	public void onAudioData(IOralEvalSDK sdk, byte[] audioData, int start,
			int length) {
		if (isCancel) {
			return;
		}
		Log.i(TAG, "onAudioData");
		try {
			// The stream opens on the first chunk; a failed open or write is printed and that
			// chunk is lost.
			if (audioFileOutput == null) {
				audioFileOutput = new FileOutputStream(recordPath);
			}
			audioFileOutput.write(audioData, start, length);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onAsyncResult(IOralEvalSDK sdk, String result) {
		Log.i(TAG, "onAsyncResult");

	}

	@Override
	public void onCancel() {
		Log.i(TAG, "onCancel");
	}

	@Override
	public void onOpusData(IOralEvalSDK sdk, byte[] audioData, int start, int length) {
		Log.i(TAG, "onOpusData");
		if(isCancel){
			return;
		}
		try {
			if(opusFileOut == null && opusNamePath!=null){
				opusFileOut = new FileOutputStream(opusNamePath);
				}
			if(opusFileOut!=null){
				opusFileOut.write(audioData, start, length);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

	}

	@Override
	public void onError(IOralEvalSDK sdk, SDKError error, IOralEvalSDK.OfflineSDKError offlineSDKError) {
		String msg = sdk.getLog();
		if (msg == null) {
			msg = "日志为空: onError";
		}
		Log.i(TAG, "onError" + msg);
		// A cancelled session returns before closing streams, so they stay open until onStop or
		// closeFileOutputStream.
		if(isCancel){
			Log.i(TAG, "onError  return");
			return;
		}
		if (audioFileOutput != null) {
			try {
				audioFileOutput.close();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Nulling the stream in finally lets the next session reopen the file even when
				// close fails.
				audioFileOutput = null;
			}
		}
		if (opusFileOut != null) {
			try {
				opusFileOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				opusFileOut = null;
			}
		}
		Log.e("debug", "onError::"+error);
		if (listener != null) {
			listener.onError(sdk, error,offlineSDKError);
		}
	}



	@Override
	public void onStart(IOralEvalSDK sdk, int state) {
		if (listener != null) {
			listener.onStart();
		}
	}

	@Override
	public void onStop(IOralEvalSDK sdk, String jsonResult, boolean cacheUploadSucceeded, String errorDescription, IOralEvalSDK.EndReason reason) {
		String msg = sdk.getLog();
		if (msg == null) {
			msg = "日志为空: onStop";
		}
		Log.i(TAG, "onError" + msg);
		if (audioFileOutput != null) {
			try {
				audioFileOutput.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				audioFileOutput = null;
			}
		}
		if (opusFileOut != null) {
			try {
				opusFileOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				opusFileOut = null;
			}
		}
		// The files are closed before this check so they are finished even without a listener.
		if(listener==null){
			return;
		}
		int errorCode;
		// EndReason.UserAction gives 0; any other reason gives -2.
		if (reason != IOralEvalSDK.EndReason.UserAction) {
			errorCode = -2;// 非用户操作结束
		} else {
			errorCode = 0;
		}
		try {
			EvaluateResult results = null;
			JSONObject json = new JSONObject(jsonResult);
			Log.e("debug", jsonResult);
			// The value is discarded; a missing "version" key throws JSONException, which reports
			// a null result.
			json.getString("version");
			String linesString = json.getString("lines");//评测结果

			Gson gson = new Gson();
			List<EvaluateResult> resultList = null;
			Type listType = new TypeToken<List<EvaluateResult>>(){}.getType();
			// Only the first entry of "lines" is used; an empty list leaves results null, and null
			// is still delivered.
			resultList = gson.fromJson(linesString, listType);
			if (resultList != null && !resultList.isEmpty()) {
				results = resultList.get(0);
			}
			if(results!=null){
				results.setScore(SpeechUtils.raiseScore(100, results.getScore()));
				List<Word> newWords = new ArrayList<Word>();
				if(!TextUtils.isEmpty(results.getSample())){
					for (Word w :results.getWords()) {
						// 跳过类型为 4 的单词, 只保留原句中出现的单词
						if(w.getType() != 4){
							if(results.getSample().contains(w.getText())){
								w.setScore(SpeechUtils.raiseScore(10, w.getScore()));
								newWords.add(w);
							}
						}
					}
				}
				results.setWords(newWords);
			}
			// Files are closed on a cancelled session, but no result is reported.
			if(!isCancel){
			listener.onStop(errorCode, results, errorDescription);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if(!isCancel){
				listener.onStop(errorCode, null, errorDescription);
			}
		} catch (JsonSyntaxException e){
		    e.printStackTrace();
            if(!isCancel){
                listener.onStop(errorCode, null, errorDescription);
            }
        }
	}

	@Override
	public void onVolume(IOralEvalSDK sdk, int volume) {
		// Volume is forwarded even after cancel.
		if (listener != null) {
			listener.onVolume(volume);
		}
	}

	public String getUid() {
		return uid;
	}

	@Override
	public void SetOpusPath(String opusNamePath) {
		this.opusNamePath = opusNamePath;
		
	}

	@Override
	public void setUid(String uid) {
		this.uid = uid;
		
	}

	@Override
	public void SetScoreAdjuest(float adjuest) {
		this.scoreAdjuest = adjuest;
	}


	@Override
	public void closeFileOutputStream() {
		if (audioFileOutput != null) {
			try {
				audioFileOutput.close();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				audioFileOutput = null;
			}
		}
		if (opusFileOut != null) {
			try {
				opusFileOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				opusFileOut = null;
			}
		}
	}

	@Override
	public void onStartOralEval() {
		if (listener != null) {
			listener.onStartOralEval();
		}
	}

	@Override
	public int getConnectTimeout() {
		return this.connectTimeout;
	}
	
	@Override
	public void setConnectTimeout(int connectTimeout) {
		// No range check is made here; the value reaches the SDK on the next start or retry.
		this.connectTimeout=connectTimeout;
		
	}

}
