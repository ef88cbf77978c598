package com.rendario.galabasesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.channel.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (mvn -q test -Dtest=Launcher): Android, here Robolectric, launches InitActivity as
 * the launcher does and opens the activity it starts; the game then asks for a payment, which
 * the RuStore stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() {
        Intent launcherIntent = Intent.makeMainActivity(
                new ComponentName(RuntimeEnvironment.getApplication(), InitActivity.class));
        InitActivity initActivity = Robolectric.buildActivity(InitActivity.class, launcherIntent).setup().get();
        Intent started = shadowOf(initActivity).getNextStartedActivity();
        System.out.println("InitActivity started " + started.getComponent().getClassName()
                + (initActivity.isFinishing() ? " and finished" : ""));
        Robolectric.buildActivity(GameEntry.class, started).setup();
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().callGalaBaseSdkFunction("gala_base_sdk_pay",
                "{\"payWayType\":\"RuStorePay\",\"productId\":\"gem_small\",\"orderId\":\"o-1\"}");
        ShadowLooper.idleMainLooper();
    }
}
