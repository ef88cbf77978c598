/*
 * Writes event logs through one shared instance. Arguments come message first and tag second, the
 * reverse of android.util.Log.
 */
package com.rendario.galabasesdk.galalog.log;

import android.util.Log;

/**
 * 平台打点日志：每条打点写入 Android 日志，tag 为打点类别。
 */
public class LogManager {
    private static final LogManager PLATFORM = new LogManager();

    public static LogManager platform() {
        return PLATFORM;
    }

    public void warn(String msg, String tag) {
        Log.w(tag, msg);
    }

    public void error(String msg, String tag) {
        Log.e(tag, msg);
    }
}
