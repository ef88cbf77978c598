/*
 * Gives each forwarded lifecycle callback an empty default, so a subclass overrides only the ones
 * it uses.
 */
package com.rendario.galabasesdk.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 游戏主 Activity 生命周期的观察者，GalaBaseSdkManager 把游戏转发来的回调交给它，默认不做任何事。
 */
public abstract class AbstractLifecycleObserver {

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }
}
