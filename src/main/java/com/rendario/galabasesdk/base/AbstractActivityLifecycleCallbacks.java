/*
 * Gives every Application.ActivityLifecycleCallbacks method an empty body. A subclass registered
 * with an Application then overrides only the callbacks it needs, and the rest stay no-ops.
 */
package com.rendario.galabasesdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 全部为空实现的 ActivityLifecycleCallbacks，子类只覆盖需要的回调。
 */
public abstract class AbstractActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
