/*
 * Converts objects to and from JSON with one shared Gson instance, which Gson allows to be used
 * across threads.
 */
package com.obsavik.epaper.modules.me.ui;

import com.google.gson.Gson;

/**
 * 对象与 JSON 字符串互转
 */
public class JsonParserUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
