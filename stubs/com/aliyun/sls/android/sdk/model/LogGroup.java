// Stand-in for the Aliyun Log Service (SLS) Android SDK: logs sent together, with their source and topic, as the service's JSON.
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {
    private final String source;
    private final String topic;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String source, String topic) {
        this.source = source;
        this.topic = topic;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    public String LogGroupToJsonString() {
        try {
            JSONArray array = new JSONArray();
            for (Log log : logs) {
                array.put(new JSONObject(log.GetContent()));
            }
            return new JSONObject().put("__logs__", array).put("__topic__", topic).put("__source__", source).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
