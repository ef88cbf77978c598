/*
 * Runs a launch activity's start-up. onCreate first turns away a repeated launcher start.
 * Otherwise it lets the subclass fill splashScreenConfig and set onSplashEndListener in
 * initSplashData, wraps them in a SplashScreenNode, and runs a Chain whose second node calls
 * initGame once the splashes let it go on. The subclass hooks run in the order
 * doWhenActivityNormal, initSplashData, initGame. getActivities and baseStartActivity help
 * initGame find and open the next activity.
 */
package com.rendario.galabasesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rendario.galabasesdk.base.splash.SplashScreenConfig;
import com.rendario.galabasesdk.base.splash.SplashScreenNode;
import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 启动 Activity：先展示 initSplashData 中加入的闪屏，再进入游戏（initGame）。
 */
public abstract class GalaBaseInitActivity extends Activity {
    /**
     * 闪屏列表，由子类在 initSplashData 中填写。
     */
    protected final SplashScreenConfig splashScreenConfig = new SplashScreenConfig();
    /**
     * 闪屏结束监听，可由子类在 initSplashData 中设置。
     */
    protected SplashScreenNode.OnSplashEndListener onSplashEndListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started again from the launcher over a running game: the game's task already has a root.
        Intent intent = getIntent();
        // All three conditions must hold: a MAIN launcher intent arriving in a task that already
        // has another root. A start from inside the task, or one with another action, takes the
        // normal path.
        if (!isTaskRoot() && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            // The return right after finish means no splash node is built, so initGame is never
            // reached for the duplicate.
            doWhenActivityDuplicate();
            finish();
            return;
        }
        doWhenActivityNormal();
        initSplashData();
        SplashScreenNode splashScreenNode = new SplashScreenNode(this, splashScreenConfig);
        // The listener is read here, just after initSplashData, so it must be assigned inside
        // initSplashData to take effect.
        splashScreenNode.setOnSplashEndListener(onSplashEndListener);
        // The second node never calls next, so the chain ends at initGame, which runs only when
        // the splash node advances its controller.
        new Chain().addNode(splashScreenNode).addNode(controller -> initGame()).start();
    }

    /**
     * 闪屏结束后进入游戏。
     */
    public abstract void initGame();

    /**
     * 在此向 splashScreenConfig 加入闪屏。
     */
    public abstract void initSplashData();

    public abstract void doWhenActivityNormal();

    public abstract void doWhenActivityDuplicate();

    /**
     * @return 清单中名字以 suffix 结尾的 Activity 的类名，没有时为 ""（Class.forName 会抛出 ClassNotFoundException）。
     */
    public String getActivities(Context context, String suffix) {
        try {
            // Returns the first matching name in the array PackageManager gives, so a suffix that
            // ends two activity names yields the earlier one.
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo info : activities) {
                    if (info.name.endsWith(suffix)) {
                        return info.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            GalaLogManager.e(e);
        }
        // A failed lookup and a missing match both give the empty string, so the caller must check
        // for it before loading a class.
        return "";
    }

    /**
     * 启动 cls 并结束本 Activity。
     */
    public void baseStartActivity(Class<?> cls) {
        // Calling finish after startActivity takes this launch activity off the back stack, so
        // Back from the new activity does not return here.
        startActivity(new Intent(this, cls));
        finish();
    }
}
