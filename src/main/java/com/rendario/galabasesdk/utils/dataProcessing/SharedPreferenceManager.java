/*
 * Reads and writes booleans in one app-private preferences file, which is looked up again on each
 * call.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 自己的 SharedPreferences 文件。
 */
public class SharedPreferenceManager {
    private static final String PREFS_NAME = "gala_base_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        // apply updates memory at once and disk in the background, so a following getBoolean sees
        // the value, but a process death right after may lose it.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
