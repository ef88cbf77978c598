/*
 * Reports the full physical size, in pixels, of the default display of an activity's window
 * manager.
 */
package com.rendario.galabasesdk.utils.deviceInfo;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）。
 */
public class DisplayUtils {

    public static int getScreenWidth(Activity activity) {
        return realMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return realMetrics(activity).heightPixels;
    }

    private static DisplayMetrics realMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes system bar areas, so on a device with a navigation bar the
        // height exceeds the app's usable area; the values follow the current rotation.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
