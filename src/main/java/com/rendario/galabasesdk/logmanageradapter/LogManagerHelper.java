/*
 * Writes a log line through one shared instance. level goes to Log.println unchanged, so it must
 * be a Log priority constant such as Log.WARN. The tag follows the content.
 */
package com.rendario.galabasesdk.logmanageradapter;

import android.content.Context;
import android.util.Log;

/**
 * 打点日志适配器：按给定的级别（android.util.Log 的优先级）和 tag 写入 Android 日志。
 */
public class LogManagerHelper {
    private static final LogManagerHelper INSTANCE = new LogManagerHelper();

    public static LogManagerHelper getInstance() {
        return INSTANCE;
    }

    public void log(Context context, int level, String content, String tag) {
        Log.println(level, tag, content);
    }
}
