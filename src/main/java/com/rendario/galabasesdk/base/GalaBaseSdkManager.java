/*
 * Routes the game's calls and its main activity's lifecycle through one process-wide instance.
 * Functions are registered by name and looked up by callGalaBaseSdkFunction, which passes them the
 * activity that onCreate stored in GalaContext. onCreate must therefore run before any function
 * that needs an activity is called. Lifecycle calls fan out to a fixed observer list that holds a
 * single SdkLifecycleObserver.
 */
package com.rendario.galabasesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.channel.SdkLifecycleObserver;
import com.rendario.galabasesdk.lifecycle.AbstractLifecycleObserver;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 入口：游戏按名字调用功能，并把主 Activity 的生命周期转发到这里。
 */
public class GalaBaseSdkManager {
    private static final String TAG = "GalaBaseSdkManager";
    /**
     * Created eagerly with the class, so every getGalaBaseSdkManagerInstance call returns the same
     * object without locking.
     */
    private static final GalaBaseSdkManager INSTANCE = new GalaBaseSdkManager();

    private final Map<String, GalaSdkIFunction> functionMap = new HashMap<>();
    /**
     * 生命周期观察者：RuStore 渠道的 SdkLifecycleObserver。
     */
    private final List<AbstractLifecycleObserver> lifecycleObservers =
            Collections.singletonList(new SdkLifecycleObserver());

    public static GalaBaseSdkManager getGalaBaseSdkManagerInstance() {
        return INSTANCE;
    }

    /**
     * 按名字注册功能，同名的后注册者覆盖先注册者。
     */
    public void putAndCoverGalaBaseSdkFunction2Map(String name, GalaSdkIFunction function) {
        functionMap.put(name, function);
    }

    /**
     * 游戏调用：以 params 和游戏主 Activity 执行 name 下注册的功能。
     *
     * @return 功能的结果，未注册的名字返回 null。
     */
    public Object callGalaBaseSdkFunction(String name, String params) {
        GalaSdkIFunction function = functionMap.get(name);
        // An unknown name is only logged and returns null, so the caller cannot tell it apart from
        // a function that itself returns null.
        if (function == null) {
            GalaLogManager.d(TAG, "未注册的功能: " + name);
            return null;
        }
        // The activity passed is the one the last onCreate stored, or null if onCreate has not run
        // yet.
        return function.call(params, GalaContext.mainActivityContext);
    }

    /**
     * 由游戏主 Activity 的 onCreate 调用。
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The activity is stored before the observers run, so an observer that calls a function
        // from its onCreate already sees this activity.
        GalaContext.mainActivityContext = activity;
        for (AbstractLifecycleObserver observer : lifecycleObservers) {
            observer.onCreate(activity, savedInstanceState);
        }
    }

    /**
     * 由游戏主 Activity 的 onNewIntent 调用。
     */
    public void onNewIntent(Activity activity, Intent intent) {
        for (AbstractLifecycleObserver observer : lifecycleObservers) {
            observer.onNewIntent(activity, intent);
        }
    }
}
