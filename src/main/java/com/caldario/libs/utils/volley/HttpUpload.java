/*
 * Uploads files and form fields as one multipart/form-data POST over HttpURLConnection on a
 * background thread. executeUpload starts a thread that opens the connection with a body length
 * computed in advance, then writes the field parts, one part per file and the closing boundary,
 * and reads the reply. Results and errors are posted to a Handler, which calls the callback on the
 * thread whose looper it is bound to. A socket timeout restarts the whole upload, up to three
 * times. A shared cancel flag stops file copying, skips reading the reply and makes the handler
 * drop messages.
 */
package com.caldario.libs.utils.volley;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单文件上传
 * 
 */
public class HttpUpload {
    private final String TWO_HYPHEN = "--";
    /**
     * A new random UUID per instance separates the parts; retries reuse it, so the measured length
     * and the written bytes use the same value.
     */
    private String BOUNDARY = UUID.randomUUID().toString();
    private final static int HANDLER_FLAG_COMPLETE_UPLOAD = 1;
    private final static int HANDLER_FLAG_ERROR_UPLOAD = 2;
    private final static int HANDLER_FLAG_RETRIES = 3;

    private final String NEW_LINE_STR = "\r\n";

    /**
     * HTTP链接超时，最多重试次数
     */
    public static final int HTTP_MAX_RETRIES = 3;

    public static final int REQUEST_ERROR_NONE = 0;
    public static final int REQUEST_ERROR_URL = 1;
    public static final int REQUEST_ERROR_EXCEPTION = 2;
    public static final int REQUEST_ERROR_NET_UNCONNECT = 3;
    public static final int REQUEST_ERROR_TIME_OUT = 4;
    public static final int REQUEST_ERROR_FILE = 5;
    public static final int REQUEST_ERROR_VERIFY = 6;
    public static final int REQUEST_ERROR_DATA = 11;
    public static final int REQUEST_ERROR_SSL = 8;
    public static final int REQUEST_ERROR_404 = 404;
    public static final int REQUEST_ERROR_500 = 500;

    public static final int RESPONSE_DATA_TYPE_STRING = 1;
    public static final int RESPONSE_DATA_TYPE_OBJECT = 2;

    public static final String RESPONSE_DATA_COLUMN_RET = "ret";
    public static final String RESPONSE_DATA_COLUMN_ERRCODE = "errcode";
    public static final String RESPONSE_DATA_COLUMN_MSG = "msg";
    public static final String RESPONSE_DATA_COLUMN_DATA = "data";

    private BaseRequest.ResponseCallback callback;
    private Thread uploadThread;
    private DataOutputStream dos;
    // 数据对象
    private int responseDataType = RESPONSE_DATA_TYPE_STRING;
    private Class<?> responseClazz;
    private Type responseType;

    /**
     * Counts timeout retries for this instance and is only ever increased, so the limit of three
     * covers all attempts together.
     */
    private int retries = 0;
    private int errorType = REQUEST_ERROR_NONE;
    private String[] paths;
    private Map<String, String> params;
    private String url;

    private HttpURLConnection connection;

    public HttpUpload(Map<String, String> params, String[] paths, String url,
                      BaseRequest.ResponseCallback callback) {
        this.params = params;
        this.paths = paths;
        this.url = url;
        this.callback = callback;
    }

    /**
     * 执行上传
     */
    public void executeUpload() {

        // Each call, including retries posted through the handler, makes a new thread and a new
        // connection.
        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initURLConnection();
                    dos.write(getWriteParams());
                    addBodyIfExists();
                    completeUpload();
                } catch (Exception e) {
                    // Only a socket timeout is retried, and only while retries is below 3; the
                    // fourth timeout goes to handlerException.
                    if (e instanceof SocketTimeoutException
                            && retries < HTTP_MAX_RETRIES) {
                        retries++;
                        mHandler.obtainMessage(HANDLER_FLAG_RETRIES)
                                .sendToTarget();
                    } else {
                        e.printStackTrace();
                        mHandler.obtainMessage(HANDLER_FLAG_ERROR_UPLOAD, e)
                                .sendToTarget();
                    }
                }
            }
        });
        uploadThread.start();
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs
     * HttpUpload and the callbacks run there; that thread must have a looper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 如果已经取消了，不需要再进行后面的操作
            if (mCanceled) {
                return;
            }
            switch (msg.what) {
                case HANDLER_FLAG_COMPLETE_UPLOAD:
                    if (responseDataType == RESPONSE_DATA_TYPE_OBJECT) {
                        // resultCode, errorCode and msg were filled in by writeResponse before the
                        // message was posted.
                        callback.success(msg.obj, resultCode, errorCode, HttpUpload.this.msg);
                    } else {
                        callback.success(String.valueOf(msg.obj));
                    }
                    break;
                case HANDLER_FLAG_ERROR_UPLOAD:
                    handlerException((Exception) msg.obj);
                    break;
                case HANDLER_FLAG_RETRIES:
                    // Re-runs the whole upload from the start, opening a fresh connection and
                    // resending every byte.
                    executeUpload();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化HttoURLConnection链接
     */
    private void initURLConnection() throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");

        connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
        // A non-null SDK string sends Connection: close; otherwise Keep-Alive is requested.
        if (Build.VERSION.SDK != null) {
            connection.setRequestProperty("Connection", "close");
        } else {
            connection.setRequestProperty("Connection", "Keep-Alive");
        }
        // Must be set before getOutputStream below connects, and must equal the bytes written
        // later. Both values come from the same helpers, with each file's size taken from
        // FileInputStream.available when measured.
        connection.setFixedLengthStreamingMode(getTotalSizeOfBody());

        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        dos = new DataOutputStream(connection.getOutputStream());
    }

    /**
     * 创建请求数据的总长度
     *
     * @return
     * @throws IOException
     */
    private int getTotalSizeOfBody() throws IOException {
        int size = 0;
        // The field parts are built twice, here and in executeUpload, and give the same bytes only
        // while params is not changed in between.
        size += getWriteParams().length;
        size += getBodySize();
        return size;
    }

    private byte[] getWriteParams() {
        String result = "";
        if (params != null) {
            Set<String> entrySet = params.keySet();
            for (String string : entrySet) {
                String value = params.get(string);
                result += getParamStr(string, value);
            }
        }
        // Encoded with the platform default charset both here and when measured, so the count
        // matches even for non-ASCII fields.
        return result.getBytes();
    }

    private String getParamStr(String key, String value) {
        String result = "";
        result += "--" + BOUNDARY + NEW_LINE_STR;
        // Each field part is "--boundary", CRLF, the disposition line, a blank line, then the
        // value and CRLF.
        result += "Content-Disposition: form-data; name=\"" + key + "\"" + NEW_LINE_STR + NEW_LINE_STR;
        result += value + NEW_LINE_STR;
        return result;
    }

    /**
     * 获取body的长度
     *
     * @return
     * @throws IOException
     */
    private int getBodySize() throws IOException {
        int size = 0;
        int i = 0;
        // Mirrors addBodyIfExists part by part, naming the files file1, file2 and so on, so the
        // two must change together.
        for (String string : paths) {
            File file = new File(string);
            FileInputStream fis = new FileInputStream(file);
            size += getFirstBoundary().length;
            // i + 1 here matches the increment-before-use in addBodyIfExists, so both name the
            // first file file1.
            size += getContentDispositionBytes("file" + (i + 1), file.getName()).length;
            // available is taken as the file's full length; a 3000-byte file adds 3000.
            size += fis.available();
            size += NEW_LINE_STR.getBytes().length;
            fis.close();
            i++;
        }
        // Counted once after all files, matching the single closing line written at the end of
        // addBodyIfExists.
        size += writeEndBoundary().length;
        return size;
    }

    /**
     * 添加body
     */
    private void addBodyIfExists() throws IOException {
        int i = 0;
        for (String string : paths) {
            File file = new File(string);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                dos.write(getFirstBoundary());
                i++;
                dos.write(getContentDispositionBytes("file" + i, file.getName()));
                int bytesAvailable = fis.available();
                int maxBufferSize = 1024;
                // Reads up to 1 KB at a time. An empty file falls back to 1024, because reading
                // into a zero-length buffer returns 0 rather than -1 and the loop would never end.
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                if (bufferSize <= 0) {
                    bufferSize = maxBufferSize;
                }
                byte[] buffer = new byte[bufferSize];
                int bytesRead = 0;
                // Checking mCanceled before each read stops copying soon after cancelUpload; the
                // part is still closed with CRLF.
                while (!mCanceled && (bytesRead = fis.read(buffer, 0, bufferSize)) != -1) {
                    dos.write(buffer, 0, bytesRead);
                    System.out.println(dos.size());
                }
                dos.writeBytes(NEW_LINE_STR);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mHandler.obtainMessage(HANDLER_FLAG_ERROR_UPLOAD, e).sendToTarget();
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(HANDLER_FLAG_ERROR_UPLOAD, e).sendToTarget();
                }
            }
        }
        dos.write(writeEndBoundary());
    }

    private byte[] getFirstBoundary() {
        String result = "";
        result += "--" + BOUNDARY + NEW_LINE_STR;
        return result.getBytes();
    }

    private byte[] getContentDispositionBytes(String name, String filename) {
        StringBuilder sb = new StringBuilder();
        sb.append("Content-Disposition: form-data; name=\"" + name + "\"");
        // An empty filename leaves out the filename attribute.
        if (!TextUtils.isEmpty(filename)) {
            sb.append("; filename=\"" + filename + "\"");
        }
        // Every file part is labeled text/plain, whatever the file holds.
        sb.append(NEW_LINE_STR + "Content-Type: " + "text/plain" + NEW_LINE_STR + NEW_LINE_STR);
        return sb.toString().getBytes();
    }

    private byte[] writeEndBoundary() {
        // The closing delimiter is the boundary with "--" on both sides, followed by CRLF.
        return (TWO_HYPHEN + BOUNDARY + TWO_HYPHEN + NEW_LINE_STR).getBytes();
    }

    /**
     * 上传完成
     *
     * @throws IOException
     */
    private void completeUpload() throws Exception {
        dos.flush();
        dos.close();
        // After cancellation the stream is still closed, but the reply is not read.
        if (!mCanceled) {
            getResponse();
        }
    }

    /**
     * 获得Response对象
     *
     * @throws Exception
     */
    private void getResponse() throws Exception {
        int resCode = connection.getResponseCode();
        String msg = connection.getResponseMessage();
        // A 200 status decodes and parses the body. A 404 or 500 becomes an UploadException with
        // that code. Any other status throws an Exception carrying the server's message, and each
        // throw ends in handlerException.
        switch (resCode) {
            case HttpURLConnection.HTTP_OK:
                writeResponse(HttpHelper.decodedInputStream(connection));
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                throw new UploadException(resCode);
            default:
                throw new Exception(msg);
        }
    }

    private String msg;
    private int resultCode;
    private int errorCode;

    /**
     * 输出服务器端返回结果
     *
     * @param in 服务器端返回的输入流
     * @throws IOException
     */
    private void writeResponse(InputStream in) throws IOException {
        InputStreamReader isr = new InputStreamReader(in);
        BufferedReader br = new BufferedReader(isr);
        String str = null;
        StringBuffer sb = new StringBuffer();
        // readLine drops line breaks, so a multi-line reply is joined into one line.
        while ((str = br.readLine()) != null) {
            sb.append(str);
        }
        in.close();
        connection.disconnect();
        Object result = sb.toString();
        // Unless the type is OBJECT and a class is set, the raw text is posted as the result.
        if (responseDataType == RESPONSE_DATA_TYPE_OBJECT
                && responseClazz != null) {
            try {
                JSONObject jo = new JSONObject(result.toString());
                // ret, errcode and msg are required; if one is missing, the JSONException is
                // swallowed and the raw text is posted, keeping any fields set before the failure.
                resultCode = jo.getInt(RESPONSE_DATA_COLUMN_RET);
                errorCode = jo.getInt(RESPONSE_DATA_COLUMN_ERRCODE);
                msg = jo.getString(RESPONSE_DATA_COLUMN_MSG);

                if (jo.has(RESPONSE_DATA_COLUMN_DATA)) {
                    String data = jo.getString(RESPONSE_DATA_COLUMN_DATA);

                    // An empty or absent data field leaves result as the raw reply text.
                    if (data != null && !"".equals(data)) {
                        Gson gson = new Gson();
                        result = gson.fromJson(data, responseClazz);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mHandler.obtainMessage(HANDLER_FLAG_COMPLETE_UPLOAD, result)
                .sendToTarget();
    }

    /**
     * 异常处理
     *
     * @param e
     */
    private void handlerException(Exception e) {
        // Order matters: ConnectException extends SocketException, so this first branch catches it
        // and maps it to REQUEST_ERROR_URL.
        if (e instanceof SocketException || e instanceof MalformedURLException) {
            errorType = HttpUpload.REQUEST_ERROR_URL;
        } else if (e instanceof ConnectException
                || e instanceof SocketTimeoutException
                || e instanceof EOFException) {
            errorType = HttpUpload.REQUEST_ERROR_TIME_OUT;
        } else if (e instanceof SSLHandshakeException) {
            errorType = HttpUpload.REQUEST_ERROR_SSL;
        } else if (e instanceof IllegalStateException) {
            errorType = HttpUpload.REQUEST_ERROR_URL;
        } else if (e instanceof FileNotFoundException) {
            errorType = HttpUpload.REQUEST_ERROR_FILE;
        } else if (e instanceof UploadException) {
            // Both 404 and 500 replies arrive here as UploadException, so both report
            // REQUEST_ERROR_500.
            errorType = HttpUpload.REQUEST_ERROR_500;
        } else {
            errorType = HttpUpload.REQUEST_ERROR_EXCEPTION;
        }
        callback.error(errorType, e.getMessage());
    }

    public void setResponseDataType(int responseDataType) {
        this.responseDataType = responseDataType;
    }

    public void setResponseClazz(Class<?> clazz) {
        this.responseClazz = clazz;
    }

    public void setResponseType(Type type) {
        this.responseType = type;
    }

    private boolean mCanceled;

    /**
     * Only sets the flag while the upload thread is alive; the running thread reads it between
     * file chunks, and the handler checks it for every message.
     */
    public void cancelUpload() {
        if (uploadThread != null && uploadThread.isAlive()) {
            mCanceled = true;
        }
    }

    /**
     * Carries the HTTP status that getResponse rejected.
     */
    public static class UploadException extends Exception {

        private int exceptionCode;

        public UploadException(int exceptionCode) {
            this.exceptionCode = exceptionCode;
        }

        public int getExceptionCode() {
            return exceptionCode;
        }

        public void setExceptionCode(int exceptionCode) {
            this.exceptionCode = exceptionCode;
        }

    }

}
