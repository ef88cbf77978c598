package com.rendario.galabasesdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;

/**
 * The example game's main activity, which InitActivity opens: it forwards its lifecycle to the
 * SDK and prints each event the SDK sends back.
 */
public class GameEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalaBaseSdkInteractionHelper.setGameEventListener(
                (eventName, data) -> System.out.println("GameEntry got " + eventName + " " + data));
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().onCreate(this, savedInstanceState);
        System.out.println("GameEntry opened");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GalaBaseSdkManager.getGalaBaseSdkManagerInstance().onNewIntent(this, intent);
    }
}
