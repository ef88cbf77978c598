package com.rendario.galabasesdk.utils.macro;

import android.app.Activity;

/**
 * SDK 全局上下文。
 */
public class GalaContext {
    /**
     * 游戏主 Activity，在其 onCreate 转发给 GalaBaseSdkManager 时设置。
     */
    public static Activity mainActivityContext;
}
