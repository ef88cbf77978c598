/*
 * Base for chain nodes that need an activity. Only a weak reference is kept, so a waiting node
 * does not keep a finished activity alive, and subclasses must handle getActivity returning null.
 */
package com.rendario.galabasesdk.chain.impl;

import android.app.Activity;

import com.rendario.galabasesdk.chain.Chain;

import java.lang.ref.WeakReference;

/**
 * 依赖 Activity 的节点，只弱引用 Activity。
 */
public abstract class AbstractActivityNode implements Chain.Node {
    private final WeakReference<Activity> activityRef;

    public AbstractActivityNode(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * @return Activity，已被回收时为 null。
     */
    public Activity getActivity() {
        return activityRef.get();
    }
}
