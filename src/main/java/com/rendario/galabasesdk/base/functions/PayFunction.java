/*
 * Fails a pay request the channel does not handle: it reports the order the params name back to
 * the game as gala_base_sdk_pay_fail and returns an empty string.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础 SDK 的支付，处理渠道不支持的支付方式：本项目没有其他支付方式，因此回传失败（带请求的 orderId）。
 */
public class PayFunction implements GalaSdkIFunction {
    @Override
    public Object call(String params, Activity activity) {
        GalaLogManager.d("GalaBaseSdk", "不支持的支付方式: " + params);
        String orderId = null;
        try {
            // optString with a null fallback gives null when orderId is missing. Params that are
            // not JSON also leave it null, so the fail event is still sent, carrying null data.
            orderId = new JSONObject(params).optString("orderId", null);
        } catch (JSONException e) {
            GalaLogManager.e(e);
        }
        GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", orderId);
        return "";
    }
}
