/*
 * Holds one splash's settings as a mutable bean with no checks. Each field has a plain getter and
 * setter, and unset fields keep Java defaults (0, null, false), except volume.
 */
package com.rendario.galabasesdk.base.splash;

import android.view.View;

/**
 * 一个闪屏：图片闪屏（布局 id 或 View，透明度关键帧与时长），或视频闪屏（raw 视频、音量，
 * 警示图与底部图：drawableRes，近方形屏幕用 largerDrawableRes）。
 */
public class SplashScreen {
    /**
     * Chooses which group applies. true uses videoResId, volume and the drawable arrays; false
     * uses the layout or view with values and duration.
     */
    private boolean videoSplash;
    private int layoutId;
    private View view;
    private float[] values;
    private long duration;
    private int videoResId;
    /**
     * Starts at 1F, so a video splash keeps full volume unless setVolume is called.
     */
    private float volume = 1F;
    private int[] drawableRes;
    private int[] largerDrawableRes;

    public boolean isVideoSplash() {
        return videoSplash;
    }

    public void setVideoSplash(boolean videoSplash) {
        this.videoSplash = videoSplash;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getVideoResId() {
        return videoResId;
    }

    public void setVideoResId(int videoResId) {
        this.videoResId = videoResId;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int[] getDrawableRes() {
        return drawableRes;
    }

    /**
     * The caller's array itself is kept, not a copy, so later changes to it show through
     * getDrawableRes; the same holds for the other array fields.
     */
    public void setDrawableRes(int[] drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int[] getLargerDrawableRes() {
        return largerDrawableRes;
    }

    public void setLargerDrawableRes(int[] largerDrawableRes) {
        this.largerDrawableRes = largerDrawableRes;
    }
}
