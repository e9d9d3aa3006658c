package com.tortatix.pwrdsdk_base.util;

import com.google.gson.Gson;

/**
 * Gson conversions; a parse error is thrown as Gson's unchecked JsonSyntaxException.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
