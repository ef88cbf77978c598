package com.rendario.galabasesdk.base.interfaces;

import android.app.Activity;

/**
 * 游戏按名字调用的 SDK 功能，由 GalaBaseSdkManager 按名字注册。
 */
public interface GalaSdkIFunction {
    /**
     * @param params   游戏传入的参数，通常是 JSON 字符串。
     * @param activity 游戏主 Activity。
     * @return 返回给游戏的结果。
     */
    Object call(String params, Activity activity);
}
