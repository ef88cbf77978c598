package com.rendario.galabasesdk.channel;

import com.rendario.galabasesdk.logmanageradapter.LogManagerHelper;
import com.rendario.galabasesdk.utils.macro.GalaContext;

/**
 * 
 * LogUtil 类是一个打点工具类，提供了日志提交功能。
 * 该类封装了 LogManagerHelper 的日志记录方法，允许开发者在需要时轻松地提交日志信息。
 * 
 */
public class LogUtil {
    /**
     * 提交日志信息的静态方法。
     *
     * @param content 日志内容。
     */
    public static void commitLog(String content) {
        // 使用 LogManagerHelper 的单例实例来记录日志
        LogManagerHelper.getInstance().log(
            GalaContext.mainActivityContext,
            2,
            content,
            "RuStore支付打点"
        );
    }
}
