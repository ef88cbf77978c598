/*
 * Answers an init-pay request the channel does not handle. Whatever the params hold, it logs them,
 * sends gala_base_sdk_init_pay_fail to the game with empty data, and returns an empty string.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 基础 SDK 的初始化支付，处理渠道不支持的支付方式：本项目没有其他支付方式，因此回传失败。
 */
public class InitPayFunction implements GalaSdkIFunction {
    @Override
    public Object call(String params, Activity activity) {
        GalaLogManager.d("GalaBaseSdk", "不支持的支付方式: " + params);
        GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_init_pay_fail");
        return "";
    }
}
