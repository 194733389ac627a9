// Stand-in for the com.network HTTP helper library: fluent GET/POST (form or multipart with files) on OkHttp.
package com.network;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetWorkRequest {
    private static NetWorkRequest instance;
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized NetWorkRequest getInstance() {
        if (instance == null) {
            instance = new NetWorkRequest();
        }
        return instance;
    }

    public Builder get() {
        return new Builder(false);
    }

    public Builder post() {
        return new Builder(true);
    }

    public class Builder {
        private final boolean post;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final List<Object[]> files = new ArrayList<>();

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder addFile(String name, String fileName, File file) {
            files.add(new Object[]{name, fileName, file});
            return this;
        }

        public void execute(final RequestCallBack.DataCallback callback) {
            Request request;
            try {
                request = build();
            } catch (IllegalArgumentException | NullPointerException e) {
                answer(callback, null, -1, e.getMessage());
                return;
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    answer(callback, null, -1, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        answer(callback, body, 0, null);
                    } else {
                        answer(callback, null, response.code(), body.isEmpty() ? response.message() : body);
                    }
                    response.close();
                }
            });
        }

        private Request build() {
            if (!post) {
                HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    b.addQueryParameter(e.getKey(), e.getValue());
                }
                return new Request.Builder().url(b.build()).get().build();
            }
            RequestBody body;
            if (files.isEmpty()) {
                FormBody.Builder b = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    b.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                body = b.build();
            } else {
                MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    b.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                for (Object[] f : files) {
                    b.addFormDataPart((String) f[0], (String) f[1],
                            RequestBody.create((File) f[2], MediaType.parse("application/octet-stream")));
                }
                body = b.build();
            }
            return new Request.Builder().url(url).post(body).build();
        }
    }

    private void answer(final RequestCallBack.DataCallback callback, final String data, final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    callback.onDataSuccess(data);
                } else {
                    callback.onErrors(code, msg);
                }
            }
        });
    }
}
