/*
 * Reads and writes strings in one private preferences file named "baseframework". The file is
 * opened through BaseApplication.app on every call, so that field must be set before any call is
 * made.
 */
package com.app.baseframework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.baseframework.base.BaseApplication;

/**
 * SharedPreferences 工具类
 */
public final class PreferencesUtil {
    private static final String NAME = "baseframework";

    private PreferencesUtil() {
    }

    private static SharedPreferences getSp() {
        return BaseApplication.app.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }
}
