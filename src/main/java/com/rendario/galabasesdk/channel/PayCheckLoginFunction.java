package com.rendario.galabasesdk.channel;

import android.app.Activity;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 
 * PayCheckLoginFunction 类实现了 GalaSdkIFunction 接口，
 * 用于检查用户已购买但未确认的商品并处理相关操作。
 * 
 */
public class PayCheckLoginFunction implements GalaSdkIFunction {
    /**
     * 处理检查已购商品操作的方法。
     *
     * @param params 传入的参数，此处未使用。
     * @param activity 当前的 Activity 实例。
     * @return 返回一个空字符串。
     */
    @Override
    public Object call(String params, Activity activity) {
        // Only NoClassDefFoundError is caught, e.g. when the RuStore classes are missing at
        // runtime. Other exceptions reach the caller.
        try {
            // 记录操作日志
            LogUtil.commitLog("PayCheckLoginFunction");
            // 调用 IAPSupport 的 checkOwned 方法检查已购买商品
            IAPSupport iAPSupport = IAPSupport.getInstance();
            iAPSupport.checkOwned(activity);
        } catch (NoClassDefFoundError e) {
            // 记录出现类定义错误的异常日志
            GalaLogManager.e(e);
        }
        // This returns before the asynchronous ownership check has finished.
        return "";
    }
}
