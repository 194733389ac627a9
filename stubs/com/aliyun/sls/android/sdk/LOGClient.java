// Stand-in for the Aliyun Log Service (SLS) Android SDK: posts a log group as signed JSON to <project>.<endpoint>/logstores/<store>/shards/lb, with retries.
package com.aliyun.sls.android.sdk;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LOGClient {
    private final String endpoint;
    private final PlainTextAKSKCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final OkHttpClient client;

    public LOGClient(String endpoint, PlainTextAKSKCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf;
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(conf.maxConcurrentRequest);
        client = new OkHttpClient.Builder().dispatcher(dispatcher)
                .connectTimeout(conf.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS).build();
    }

    public void asyncPostLog(final PostLogRequest request, final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        HttpUrl base = HttpUrl.parse(endpoint);
        if (base == null) {
            throw new LogException("InvalidEndpoint", "Bad endpoint: " + endpoint, null, "");
        }
        String host = base.host().matches("[0-9.]+|localhost|\\[.*\\]") ? base.host() : request.mProject + "." + base.host();
        String resource = "/logstores/" + request.mLogStoreName + "/shards/lb";
        HttpUrl url = base.newBuilder().host(host).encodedPath(resource).build();
        byte[] body = request.mlogGroup.LogGroupToJsonString().getBytes(StandardCharsets.UTF_8);
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String md5;
        String signature;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02X", b));
            }
            md5 = hex.toString();
            String toSign = "POST\n" + md5 + "\napplication/json\n" + date + "\nx-log-apiversion:0.6.0\nx-log-bodyrawsize:"
                    + body.length + "\nx-log-signaturemethod:hmac-sha1\n" + resource;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentialProvider.getAccessKeySecret().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            signature = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new LogException("SignatureError", e.getMessage(), e, "");
        }
        Request httpRequest = new Request.Builder().url(url)
                .header("Date", date).header("Content-MD5", md5).header("x-log-apiversion", "0.6.0")
                .header("x-log-bodyrawsize", String.valueOf(body.length)).header("x-log-signaturemethod", "hmac-sha1")
                .header("Authorization", "LOG " + credentialProvider.getAccessKeyId() + ":" + signature)
                .post(RequestBody.create(body, MediaType.parse("application/json"))).build();
        send(httpRequest, request, callback, conf.maxErrorRetry);
    }

    private void send(final Request httpRequest, final PostLogRequest request,
                      final CompletedCallback<PostLogRequest, PostLogResult> callback, final int retriesLeft) {
        SLSLog.d("POST " + httpRequest.url());
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0) {
                    send(httpRequest, request, callback, retriesLeft - 1);
                } else {
                    callback.onFailure(request, new LogException("ClientException", e.getMessage(), e, ""));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String requestId = response.header("x-log-requestid", "");
                String text = response.body() == null ? "" : response.body().string();
                int code = response.code();
                response.close();
                SLSLog.d("answer " + code + " " + text);
                if (response.isSuccessful()) {
                    callback.onSuccess(request, new PostLogResult(code, requestId));
                } else if (code >= 500 && retriesLeft > 0) {
                    send(httpRequest, request, callback, retriesLeft - 1);
                } else {
                    callback.onFailure(request, new LogException(String.valueOf(code), text, null, requestId));
                }
            }
        });
    }
}
