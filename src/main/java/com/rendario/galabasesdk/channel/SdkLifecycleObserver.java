package com.rendario.galabasesdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.lifecycle.AbstractLifecycleObserver;

import ru.rustore.sdk.pay.RuStorePayClient;

/**
 * SdkLifecycleObserver 类继承自 AbstractLifecycleObserver，
 * 作为 SDK 的生命周期观察者，用于处理 Activity 生命周期事件。
 */
public class SdkLifecycleObserver extends AbstractLifecycleObserver {

    /**
     * 当 Activity 创建时调用的方法。
     *
     * @param activity 创建的 Activity 实例。
     * @param savedInstanceState 保存的实例状态，可能为 null。
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // 初始化相关功能
        initFunctions();
        // 如果保存的实例状态为 null，处理启动时的意图
        if (savedInstanceState == null) {
            // savedInstanceState is null only on first creation, so a recreated activity does not
            // process its launch intent again.
            handleIntent(activity);
        }
    }

    /**
     * 当 Activity 收到新的意图时调用的方法。
     *
     * @param activity 收到新意图的 Activity 实例。
     * @param intent 新的意图对象。
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        // The new intent becomes the activity's current one, which handleIntent passes on.
        activity.setIntent(intent);
        // 处理新的意图
        handleIntent(activity);
    }

    /**
     * 处理 Activity 的意图。
     *
     * @param activity 需要处理意图的 Activity 实例。
     */
    public static void handleIntent(Activity activity) {
        // The activity's current intent is passed to the RuStore pay client.
        RuStorePayClient.Companion.getInstance().getIntentInteractor().proceedIntent(activity.getIntent());
    }

    /**
     * 初始化相关功能函数，将必要的函数添加到游戏基础 SDK 管理器中。
     */
    public static void initFunctions() {
        // Registering under existing names replaces the base functions. These channel versions
        // still delegate non-RuStore pay types to the base ones. Each onCreate registers fresh
        // instances.
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().putAndCoverGalaBaseSdkFunction2Map("gala_base_sdk_pay", new PayFunction());
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().putAndCoverGalaBaseSdkFunction2Map("gala_base_sdk_init_pay", new InitPayFunction());
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().putAndCoverGalaBaseSdkFunction2Map("gala_base_sdk_pay_check_login", new PayCheckLoginFunction());
    }
}
