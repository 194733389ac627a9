// Stand-in for the Aliyun Log Service (SLS) Android SDK: one log entry (key/value contents and its time).
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, Object> content = new LinkedHashMap<>();

    public Log() {
        content.put("__time__", System.currentTimeMillis() / 1000);
    }

    public void PutContent(String key, String value) {
        content.put(key, value == null ? "" : value);
    }

    public Map<String, Object> GetContent() {
        return content;
    }
}
