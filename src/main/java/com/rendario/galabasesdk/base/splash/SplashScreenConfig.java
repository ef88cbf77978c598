/*
 * Holds the splash list. getSplashList returns the live list, so callers add to it directly, in
 * display order.
 */
package com.rendario.galabasesdk.base.splash;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序展示的闪屏列表。
 */
public class SplashScreenConfig {
    private final List<SplashScreen> splashList = new ArrayList<>();

    public List<SplashScreen> getSplashList() {
        return splashList;
    }
}
