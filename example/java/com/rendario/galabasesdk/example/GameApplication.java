package com.rendario.galabasesdk.example;

import android.app.Application;

import com.rendario.galabasesdk.base.util.WebViewDataDirLockHelper;

/**
 * The example game's Application: it gives this process its own WebView data directory first.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        WebViewDataDirLockHelper.fix(this);
    }
}
