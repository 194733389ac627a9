/*
 * Uploads files, or one input stream, to a URL as a multipart/form-data POST. The upload runs on a
 * worker thread, and progress, results and errors reach an UploadFileCallback on the main thread
 * through mHandler. executeUpload checks the network, may append a verify query string and shows
 * the dialog. The worker then opens the connection (which first sums the exact body length),
 * writes the form params, streams each file part, writes the closing boundary and reads the
 * response. Fields such as stoped, totalTransfered, totalSize, errorType, code and resultMsg are
 * written on the worker thread and read on the main thread.
 */
package com.caldario.libs.utils.volley;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldario.libs.utils.AsyncHttpRequest;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWResource;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.mobilelib.widget.CWDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler in mHandler is an anonymous inner subclass bound to the main looper; the annotation
 * silences the lint warning about it.
 */
@SuppressLint("HandlerLeak")
public class AsyncUploadLargeFile {
	private static final String TAG="UploadLargeFile";
	/**
	 * Result types choose how writeResponse turns the response body into the object handed to the
	 * callback; RESULT_TYPE_OBJ also switches the callback from updateCompleted to
	 * uploadCompleted.
	 */
	public static final int RESULT_TYPE_STRING =2;

	/**
	 * getResponse throws this with UPLOADEXCEPTION_EXCEPTION_CODE_SERVER on HTTP 500, and
	 * handlerException compares getExceptionCode against that same static field.
	 */
	public static class UploadException extends Exception{
		private static final long serialVersionUID = -3874803301487505278L;
		public static int UPLOADEXCEPTION_EXCEPTION_CODE_SERVER;
		
		public UploadException(int exCode){
			exceptionCode=exCode;
		}
		/**
		 * Built from a message, the exception leaves exceptionCode at its int default of 0.
		 */
		public UploadException(String msg){
			super(msg);
		}
		
		private int exceptionCode;
		
		public int getExceptionCode() {
			return exceptionCode;
		}
		public void setExceptionCode(int errorCode) {
			this.exceptionCode = errorCode;
		}
		
	}
	public static final int RESULT_TYPE_FILEINFO = 1;
	public static final int RESULT_TYPE_OBJ = 3;
	/**
	 * Reported as errorType when the server answers 409, which getResponse turns into
	 * UserNameExistException.
	 */
	public static final int CODE_USER_EXITS=HttpURLConnection.HTTP_CONFLICT;
    /**
     * The `what` codes of the messages that the worker thread posts to mHandler.
     */
    private final static  int HANDLER_FLAG_UPDATE_PROGRESS=0;
    private final static  int HANDLER_FLAG_COMPLETE_UPLOAD=1;
    private final static  int HANDLER_FLAG_ERROR_UPLOAD=2;
    private final static  int HANDLER_FLAG_RETRY=3;
    
	private final static String LINE_END="\r\n";
	private final static String TWO_HYPHEN="--";
	/**上传的actoin地址*/
	private String urlAction;
	/**
	 * init appends the current time in milliseconds, so the header boundary and every part
	 * boundary share this one value per instance.
	 */
	private String BOUNDARY="-----------------------------";
	private UploadFileCallback callBack;
	private boolean showProgressBar;
	private InputStream inputstream;
	private String[] filePaths;
	private Map<String,String> params;
	/**上传的URL连接*/
	private HttpURLConnection connection;
	/**上传的OUTPUTSTREAM*/
	private DataOutputStream outputStream;
	/**进度条对话框*/
	private ProgressBar progressBar;
	private CWDialog progressDialog;
	private TextView tvTotalSize;
	private TextView tvTranseredSize;
	private Context mContext;
	private int errorType;
	private boolean isTFSServer;
	private boolean vertify;
	/**
	 * Static, so it is shared by all uploads; handlerException calls changeUploadServer on it
	 * after a 500, so setAction must be called before such a response can arrive.
	 */
	private static BaseRequest.UploadFileAction action;
	private Thread uploadThread;
	private Map<String,String> header;
	private Class clazz;
	private int code;
	private String resultMsg;
	public static abstract class UploadFileCallback {
		public void uploadCompleted(int code,Object object,String msg) {
		}
		
		public void updateCompleted(Object object){
			
		};
		
		public void error(int errorType){
			
		};
		
		/**
		 * <p>Function：updateProgress</p>
		 */
		public void updateProgress(int transfered,int total){
			
		}

	}
	/**
	 * Context may be null, since the shorter constructors pass null; a dialog is built only when
	 * showProgressBar is true and a context is given.
	 */
	public AsyncUploadLargeFile(Activity context,String [] filePath,Map<String,String> params,String urlAction,UploadFileCallback callback,boolean showProgressBar){
		this.mContext=context;
		this.filePaths=filePath;
		this.params=params;
		this.showProgressBar=showProgressBar;
		this.urlAction=urlAction;
		this.callBack=callback ;
		init();
	
	}
	
	public AsyncUploadLargeFile(String [] filePath,Map<String,String> params,String urlAction,UploadFileCallback callback){
		this(null,filePath,params,urlAction,callback,false);
	
	}
	
	public AsyncUploadLargeFile(Activity context,String [] filePath,Map<String,String> params,String urlAction,UploadFileCallback callback){
		this(context,filePath,params,urlAction,callback,false);
	}
	
    /**
     * With a stream and no paths, the body carries a single file part whose filename header reads
     * "null", because getContentStr gets a null name.
     */
    public AsyncUploadLargeFile(InputStream inputstream, String url,
            UploadFileCallback uploadFileCallback) {
        this(null,null,null,url,uploadFileCallback,false);
        this.inputstream=inputstream;
    }
	
	
	private void setToken(){
		BaseRequest.VerifyInfo verifyInfo = BaseRequest.getVerifyInfo();
		if(verifyInfo!=null){
			if(urlAction.indexOf("?")!=-1){
				urlAction+="&";
			}else{
				urlAction+="?";
			}
			urlAction+=HttpHelper.getVerifyStr(verifyInfo);
		}
	}
	public void setHeader(Map<String,String> header){
		this.header=header;
	}
	public void executeUpload(){
		// -1 marks "no error"; toastError and handlerException overwrite it with a concrete code.
		errorType=-1;
		if(!NetworkUtils.isOnline()){
			errorType=AsyncHttpRequest.REQUEST_ERROR_NET_UNCONNECT;
			toastError();
			return;
		}
		if(vertify){
			setToken();
		}
		showDialog();
		uploadThread = new Thread(new Runnable() {
			public void run() {
				try {
					initUrlConnection();
					// Stops the worker if errorType is no longer -1 once the connection is set up.
					if(errorType!=-1){
						return;
					}
					writeParams();
					//包含到多个文件列表
					if(filePaths != null){
						for(String path:filePaths){
							if(!stoped){
								// Each path gets its own FileInputStream, which sendFileToServer
								// closes; stoped is checked before every file.
								sendFileToServer(new FileInputStream(path),getFileName(path));	
							}else{
								break;
							}
						}
					}else if(inputstream != null){
						if(!stoped){
							sendFileToServer(inputstream, null);	
						}
					}
					// This size is only written to the debug log.
					int size=outputStream.size();
					String endStr = TWO_HYPHEN + BOUNDARY+TWO_HYPHEN + LINE_END;
					size+=endStr.getBytes().length;
					/**
					 *TFS服务器上传文件不需要加结尾
					 */
					CWLog.d("debug", "size:"+size);
					// TFS uploads write no closing boundary; getTotalSizeOfBody leaves it out of
					// the fixed length as well.
					if(!isTFSServer){
					outputStream.writeBytes(TWO_HYPHEN + BOUNDARY +TWO_HYPHEN +LINE_END);
					}
					outputStream.flush();
					outputStream.close();
					outputStream=null;
					completeUpload();					
				}catch (Exception e) {
					// A socket timeout is retried at most RETRY_TIME times per instance, because
					// retried is never reset. The first timeout moves retried from 0 to 1, the
					// second from 1 to 2, and a third goes to the error path. The retry message
					// reruns executeUpload on the main thread with a new connection.
					if(e instanceof SocketTimeoutException && retried<RETRY_TIME){
						retried++;
						CWLog.d(TAG, "RETRY:"+retried);
						mHandler.obtainMessage(HANDLER_FLAG_RETRY).sendToTarget();
					}else{
						e.printStackTrace();
						Message message = mHandler.obtainMessage(HANDLER_FLAG_ERROR_UPLOAD);
						message.obj=e;
						message.sendToTarget();
					}
				}
			}
		});
		uploadThread.start();
	}
	public void enbaleVertify(){
		vertify=true;
	}
	public void setIsTFSServer(boolean isTFSServer){
		this.isTFSServer=isTFSServer;
	}
	public void setUrl(String url){
		this.urlAction=url;
	}
	

	public void setCallback(UploadFileCallback callBack) {
		this.callBack = callBack;
	}
	
	public String getLocalPath(){
		return this.filePaths[0];
	}
	
	private int resultType=RESULT_TYPE_FILEINFO;
	public void setResultType(int type){
		resultType=type;
	}
	
	public void setResultClazz(Class clazz){
		this.clazz=clazz;
	}
	
	/**
	 * Set by cancelUpload only while the worker is alive. The worker checks it between files and
	 * between chunks, completeUpload skips the response once it is set, and handlerException stays
	 * silent once it is set.
	 */
	private boolean stoped;
	private int retried=0;
	private static final int RETRY_TIME=2;
	public void cancelUpload(){
		CWLog.d(TAG, "cancelUpload");
		if(uploadThread!=null&&uploadThread.isAlive()){
			stoped=true;
			dismissDialog();
		}
	}
	
	public static void setAction(BaseRequest.UploadFileAction action){
		AsyncUploadLargeFile.action = action;
	}
	
	/**
	 * When true, the Content-Type becomes text/html instead of multipart with the boundary; the
	 * body is written the same way either way.
	 */
	private boolean isPost=false;
	public void isPost(boolean isPost){
		this.isPost=isPost;
	}

	/**
	 * Runs once from the main constructor, so the boundary suffix is fixed before any length is
	 * computed or any bytes are written.
	 */
	private void init() {
		if (showProgressBar && mContext != null) {
			progressDialog = new CWDialog(mContext);
			View view = LayoutInflater.from(mContext).inflate(
					CWResource.getLayout("layout.update_download"), null);
			progressBar = (ProgressBar) view
					.findViewById(CWResource.getId("downloadProgress"));
			tvTranseredSize = (TextView) view
					.findViewById(CWResource.getId("downloadPercent"));
			tvTotalSize = (TextView) view
					.findViewById(CWResource.getId("downloadAppSize"));
			progressDialog.setContentView(view);

		}
		BOUNDARY+=new Date().getTime();
	}

	private int totalSize;
	private int totalTransfered;
	/**
	 * The fixed-length streaming mode must be set before getOutputStream. Every byte written
	 * afterwards by writeParams, sendFileToServer and the closing boundary must add up exactly to
	 * the returned total.
	 */
	private void initUrlConnection() throws Exception {
		CWLog.d(TAG, "url:"+urlAction);
		URL url = new URL(urlAction);
		connection = (HttpURLConnection) url.openConnection();
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		
		connection.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:20.0) Gecko/20100101 Firefox/20.0");
		connection.setRequestProperty("Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		connection.setRequestProperty("Accept-Language",
				"zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
		connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
		// Sends Connection: close whenever Build.VERSION.SDK is non-null, and Keep-Alive
		// otherwise.
		if(Build.VERSION.SDK != null){
			connection.setRequestProperty("Connection", "close");
		}else{
			connection.setRequestProperty("Connection", "Keep-Alive");
		}
		if(isPost){
			connection.setRequestProperty("content-type", "text/html");
		}else{
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
		}
		connection.setFixedLengthStreamingMode(getTotalSizeOfBody());
		
		// Custom headers are set after the defaults, so setRequestProperty replaces any default
		// with the same name.
		if(header!=null&&!header.isEmpty()){
			Set<String> keys = header.keySet();
			for(String key:keys){
				connection.setRequestProperty(key, header.get(key));
			}
			
		}
		outputStream = new DataOutputStream(connection.getOutputStream());

		CWLog.d(TAG, "URL:" +url);
	}
	
	/**
	 * Mirrors what the worker writes. For a non-TFS 5000-byte file, the total is 5000 plus the
	 * content header bytes, plus 4 for the two CRLFs, plus the "--"+BOUNDARY+CRLF line, plus the
	 * closing boundary once, plus every getParamStr length. It also posts an initial progress
	 * message of 0 of total.
	 */
	private int getTotalSizeOfBody() throws Exception{
		totalSize = 0;
		//输入流
		if(inputstream!=null){
			// With an input stream, the length is its available() bytes plus, for non-TFS servers,
			// the same multipart framing that sendFileToServer and the closing boundary write.
			totalSize+=inputstream.available();
			if(!isTFSServer){
			totalSize+=getContentStr(null).getBytes("utf-8").length+LINE_END.getBytes("utf-8").length*2+(TWO_HYPHEN + BOUNDARY +LINE_END).getBytes().length;
			totalSize+=(TWO_HYPHEN + BOUNDARY+TWO_HYPHEN + LINE_END).getBytes("utf-8").length;
			}
		}else{
			//单个或者多个文件路径的
			if(filePaths != null){
				for(String path:filePaths){
					File file=new File(path);
					if(!file.exists()){
						callBack.error(AsyncHttpRequest.REQUEST_ERROR_FILE);
						break;
					}
					FileInputStream stream=new FileInputStream(file);
					String contentStr = getContentStr(getFileName(path));
				    // available() on a fresh FileInputStream serves as the file size here and
				    // again in sendFileToServer.
				    totalSize+=stream.available();
				    if(!isTFSServer){
				    totalSize+=contentStr.getBytes("utf-8").length+LINE_END.getBytes("utf-8").length*2+(TWO_HYPHEN + BOUNDARY +LINE_END).getBytes().length;
				    }				
					stream.close();
				}
				if(!isTFSServer){
			    String endStr = TWO_HYPHEN + BOUNDARY+TWO_HYPHEN + LINE_END;
			    totalSize+=endStr.getBytes("utf-8").length;
				}

				
			}
			
		}
		//参数的长度
		if(params != null){
			Set<String> keys = params.keySet();
			for(String key:keys){
				String value = params.get(key);
				totalSize+=getParamStr(key, value).getBytes("utf-8").length;
			}
		}
		// Posts 0 of totalSize so that the dialog's maximum is set before any bytes are sent.
		updateProgress(0, totalSize);
		CWLog.d("debug", "TOTAL_SIZE:"+totalSize);
		return totalSize;
	}
	
	/**
	 * Parameter bytes count toward totalTransfered, so the progress reported to the callback
	 * includes them.
	 */
	private void writeParams() throws Exception{
		if(params != null){
			Set<String> keys = params.keySet();
			for(String key:keys){
				String value = params.get(key);

				String paramStr = getParamStr(key, value);
				outputStream.write(paramStr.getBytes("utf-8"));
				totalTransfered+=paramStr.getBytes("utf-8").length;

				
			}
		}
	}
	
	/**
	 * Example: key "uid" and value "7" give "--BOUNDARY\r\nContent-Disposition: form-data;
	 * name=\"uid\"\r\n\r\n7\r\n". The same string is used for the length and for the write, and
	 * the summed length does not depend on map order.
	 */
	private String getParamStr(String key,String value){
		String paramStr = "";
		try {
			paramStr = TWO_HYPHEN + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\""+key+"\"" + LINE_END
					+ LINE_END+ value + LINE_END;
			CWLog.d(TAG, "PARAMSTR:"+paramStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramStr;
	}
	
	
	/**
	 * "/sdcard/a/b.jpg" gives "b.jpg"; a path with no slash gives lastIndexOf -1, so the whole
	 * path is returned.
	 */
	private String getFileName(String path){
		return path.substring(path.lastIndexOf("/")+1);
	}
	
	private String getContentStr(String fileName){
	    String str = "Content-Disposition: form-data; name=\"file\";"
	            + "filename=\"" + fileName+ "\"" + LINE_END;
	    str+="Content-Type: multipart/form-data"+LINE_END;
		return str;
	}
	
	/**
	 * For non-TFS servers it writes the part as a boundary line, the content headers, a blank
	 * CRLF, the data and a trailing CRLF, matching the per-file sum in getTotalSizeOfBody.
	 */
	private void sendFileToServer(InputStream stream,String fileName) throws Exception{
		setCurFileName(fileName);
		if(!isTFSServer){
		String contentStr = getContentStr(fileName);
		outputStream.writeBytes(TWO_HYPHEN + BOUNDARY + LINE_END);
		outputStream.write(contentStr.getBytes("utf-8"));
		outputStream.writeBytes(LINE_END);
		}
		int fileSize=stream.available();
		// Each chunk size is the smaller of available() and 1024. A 2500-byte file reads 1024,
		// 1024 and 452, and then a zero-length read returns 0, which ends the loop. An empty file
		// writes no data.
		int sendsize=Math.min(fileSize, 1024);
		byte[] bytes = new byte[sendsize];
		int readed=stream.read(bytes, 0, sendsize);
		totalTransfered+=readed;
		int reasize=readed;
        CWLog.d(TAG,"FILE_SIEZ:"+fileSize);
		while (readed>0&&!stoped) {
			outputStream.write(bytes, 0 , readed);
			sendsize=Math.min(stream.available(), 1024);
			readed = stream.read(bytes, 0, sendsize);
			reasize+=readed;
			totalTransfered+=readed;
			// The dialog gets per-file progress as reasize out of fileSize, while the callback
			// later receives the cumulative totals.
			updateProgress(reasize,fileSize);
			CWLog.i(TAG, totalTransfered+"");
		}
		if(!isTFSServer){
		// The trailing CRLF is written even after a cancel stops the loop partway through a file.
		outputStream.writeBytes(LINE_END);
		}
		stream.close();
	}
	
    /**
     * arg1 carries the total and arg2 the current count; the handler's callback ignores both and
     * reads totalTransfered and totalSize instead.
     */
    private void updateProgress(int current,int total) {
        Message message = mHandler.obtainMessage(HANDLER_FLAG_UPDATE_PROGRESS);
        message.arg1 = total;
        message.arg2 = current;
        message.sendToTarget();
	}
    
	private void completeUpload() throws Exception{
		if(!stoped){
			getResponse();
		}
		
	}

	/**
	 * 2xx responses are decoded by HttpHelper and parsed. 500 becomes UploadException, 409 becomes
	 * UserNameExistException, and any other code becomes a plain Exception, which handlerException
	 * maps to REQUEST_ERROR_EXCEPTION.
	 */
	private void getResponse() throws Exception{
		int responseCode = connection.getResponseCode();
		String responseMsg = connection.getResponseMessage();
		CWLog.d(TAG, "response->url:"+urlAction+"responseCode:" + responseCode);
		CWLog.d(TAG, "response->MESSAGE:" + responseMsg);
		if(responseCode>=200&&responseCode<300){
			writeResponse(HttpHelper.decodedInputStream(connection));
		}else if(responseCode==HttpURLConnection.HTTP_INTERNAL_ERROR){
			throw new UploadException(UploadException.UPLOADEXCEPTION_EXCEPTION_CODE_SERVER);
		}else if(responseCode==HttpURLConnection.HTTP_CONFLICT){
			throw new UserNameExistException();
		}else{
			throw new Exception();
		}
	}

	@SuppressWarnings("unchecked")
	private void writeResponse(InputStream responseStream) throws Exception{
		InputStreamReader streamReader = new InputStreamReader(responseStream);
		BufferedReader reader = new BufferedReader(streamReader);
		// Lines are joined without separators, so the newlines of the body are dropped.
		StringBuffer responseBody = new StringBuffer();
		String line = reader.readLine();
		while (line != null) {
			CWLog.d(TAG, "responsebody:" + line);
			responseBody.append(line);
			line = reader.readLine();
		}
		responseStream.close();
		Object resultObj = null;
		if(resultType==RESULT_TYPE_FILEINFO){
			Gson gson = new Gson();
			Type type = new TypeToken<List<BaseRequest.AttachmentUpload>>() {
			}.getType();
            String source = responseBody.toString();
            CWLog.d("debug", "上传附件结果:"+source);
            // Turns a loose object notation into JSON. {result:'ok',msg:'x'}{result:'ok',msg:'y'}
            // becomes {"result":"ok","msg":"x"},{"result":"ok","msg":"y"}, and the brackets below
            // turn it into a list. Existing double quotes are escaped first so that they survive
            // the quote swap.
            source=source.replace("\"", "\\\"").replace("'", "\"").replace("result:", "\"result\":").replace("msg:", "\"msg\":").replace("}{", "},{");
            CWLog.d("debug", "上传附件结果111:"+source);
			source="["+source+"]";
			resultObj = (List<BaseRequest.AttachmentUpload>) gson.fromJson(source, type);
		} else if (resultType == RESULT_TYPE_STRING) {
			resultObj = responseBody.toString();
		}else if(resultType==RESULT_TYPE_OBJ){
			// Without a result class the body is not parsed, so code and resultMsg keep their
			// earlier values.
			if(null == clazz){
				resultObj = null;
			}else{
			try {
				Gson gson = new Gson();
				JSONObject serData = new JSONObject(responseBody.toString());
				if(serData.has("data")) {
					String data = serData.getString("data");	
					if(data != null && !"".equals(data) && clazz != null){
						resultObj = gson.fromJson(data, clazz);
					}
				}
				// A missing "ret" or "msg" throws a JSONException that is only printed; resultObj
				// keeps whatever was already parsed from "data".
				code=serData.getInt("ret");
				resultMsg=serData.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			}
		}
		Message message = mHandler.obtainMessage(HANDLER_FLAG_COMPLETE_UPLOAD);
		message.obj=resultObj;
		message.sendToTarget();
	}
	
	/**
	 * Runs on the main looper, so the dialog and every callback method are touched only from the
	 * main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_FLAG_COMPLETE_UPLOAD:
				dismissDialog();
				if(resultType == RESULT_TYPE_OBJ){
					callBack.uploadCompleted(code,msg.obj,resultMsg);
				}else {
					callBack.updateCompleted(msg.obj);
				}
				break;
			case HANDLER_FLAG_ERROR_UPLOAD:
				handlerException((Exception) msg.obj);
				break;
			case HANDLER_FLAG_UPDATE_PROGRESS:
				if(progressDialog != null && progressDialog.isShowing()){
					DecimalFormat df = new DecimalFormat("#.00");
					progressBar.setMax(msg.arg1);
					progressBar.setProgress(msg.arg2);
					// Example: arg1 2097152 shows "2.00 MB", and arg2 524288 shows "25.00%"; with
					// the "#.00" pattern, a value under 1 prints without a leading zero, such as
					// ".50".
					tvTotalSize.setText(df.format(msg.arg1/1024f/1024f)
									+ " MB");
					tvTranseredSize.setText(df
							.format((msg.arg2 * 100f / msg.arg1))
							+ "%");
				}
				callBack.updateProgress(totalTransfered, totalSize);
				break;
				case HANDLER_FLAG_RETRY:
					// A retry reruns the whole upload, including the network check, the verify
					// step and the dialog.
					executeUpload();
				break;
			default:
				break;
			}
		}
	};

	
	
	/**
	 * The cancel button calls cancelUpload, which sets stoped and closes this dialog while the
	 * worker is still alive.
	 */
	private void showDialog() {
		if (showProgressBar && !progressDialog.isShowing()) {
			progressDialog.show();
			progressDialog.setCancelable(false);
			progressDialog.setTitle("准备中...");
			progressDialog.setPositiveButton("取消上传",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelUpload();
						}
					});
		}
	}
	
	/**
	 * Called from the worker thread, so the title change is posted to the main thread.
	 */
	private void setCurFileName(final String name){
		mHandler.post(new Runnable() {
			public void run() {
				if(progressDialog != null){
					progressDialog.setTitle("正在上传  "+name);
				}
			}
		});
	}
	
	private void dismissDialog() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	
	private class UserNameExistException extends Exception{
		
	}
	
	private void handlerException(final  Exception e){
		// Once the upload is cancelled, failures caused by the interrupted stream are neither
		// shown nor passed to the callback.
		if(stoped){
			return;
		}
		dismissDialog();
		if(e instanceof ConnectException||
				e instanceof SocketTimeoutException||
				e instanceof EOFException){
			errorType=AsyncHttpRequest.REQUEST_ERROR_TIME_OUT;
		}else if(e instanceof SSLHandshakeException){
			errorType=AsyncHttpRequest.REQUEST_ERROR_SSL;
		}else if(e instanceof IllegalStateException){
			errorType=AsyncHttpRequest.REQUEST_ERROR_URL;
		}else if(e instanceof UserNameExistException){
			errorType=CODE_USER_EXITS;
		}
		else if(e instanceof UploadException){
			if(((UploadException) e).getExceptionCode()==UploadException.UPLOADEXCEPTION_EXCEPTION_CODE_SERVER){
				errorType=HttpURLConnection.HTTP_INTERNAL_ERROR;
				// After a server error, the shared action is asked to switch the upload server.
				action.changeUploadServer();
			}
		}else{
			errorType=AsyncHttpRequest.REQUEST_ERROR_EXCEPTION;
		}
		toastError();
	}
	
	/**
	 * Shows a toast only when there is a context and a tip for errorType; the callback's error
	 * method is called either way.
	 */
	private void toastError(){
		if(mContext!=null){
			String tip=AsyncHttpRequest.getErrorTipRsId(errorType, mContext);
			if(tip!=null){
				Toast.makeText(mContext,tip, Toast.LENGTH_SHORT).show();
			}
		}
		callBack.error(errorType);
	}

}
