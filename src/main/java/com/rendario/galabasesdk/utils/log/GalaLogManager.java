/*
 * Forwards debug, info and error logs to android.util.Log. Errors use the fixed tag GalaBaseSdk
 * and carry the stack trace.
 */
package com.rendario.galabasesdk.utils.log;

import android.util.Log;

/**
 * SDK 的日志工具，写入 Android 日志。
 */
public class GalaLogManager {
    private static final String TAG = "GalaBaseSdk";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(Throwable throwable) {
        // String.valueOf writes "null" for an exception with no message, so a null message never
        // reaches Log.e.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
