/*
 * Runs a sequence of splash screens on an activity as one node of a chain, then hands control
 * onward with controller.next(). process starts at index 0 on the UI thread. showSplash picks the
 * entry, and getView gets its view either directly or by async inflation. MyOnGetViewAsyncListener
 * then plays the view either as an alpha animation or as a video with fading overlay images. When
 * one splash ends, the optional OnSplashEndListener decides whether the node removes the view and
 * moves to index + 1; going past the last index calls next. A persisted flag records video
 * failures, so later runs can show an entry's own layout or view as an image instead.
 */
package com.rendario.galabasesdk.base.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.rendario.galabasesdk.R;
import com.rendario.galabasesdk.base.AbstractActivityLifecycleCallbacks;
import com.rendario.galabasesdk.base.ui.FullscreenVideoView;
import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.chain.impl.AbstractActivityNode;
import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.deviceInfo.DisplayUtils;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 闪屏节点 依赖 Activity
 */
public class SplashScreenNode extends AbstractActivityNode {

    private static final String TAG = "SplashScreenNode";
    /**
     * Preference key for the video flag; it defaults to true when read, and this class only ever
     * writes false to it, on a player error or a not-playing report.
     */
    private static final String KEY_VIDEO_SPLASH_SUPPORTED = "video_splash_supported";
    /**
     * Entries are looked up by index on each step, so the order of this list is the display order.
     */
    private final List<SplashScreen> splashScreenList;
    /**
     * Optional listener asked at the end of every splash whether to continue straight away.
     */
    private OnSplashEndListener onSplashEndListener;

    /**
     * The splash list is read from config once, here; the node keeps that list for all later
     * steps.
     */
    public SplashScreenNode(Activity activity, SplashScreenConfig config) {
        super(activity);
        splashScreenList = config.getSplashList();
    }

    /**
     * Called by the chain. With no activity, the node is skipped at once. Otherwise every later
     * step starts from the UI thread.
     */
    @Override
    public void process(final Chain.Controller controller) {
        final Activity activity = getActivity();
        if (activity == null) {
            controller.next();
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSplash(activity, controller, 0);
            }
        });
    }

    /**
     * Shows the entry at index, or ends the node with next once index has run past the list, which
     * also covers an empty list. Each finished splash calls this again with index + 1.
     */
    private void showSplash(final Activity activity,
                            final Chain.Controller controller,
                            int index) {
        if (index < 0 || index >= splashScreenList.size()) {
            controller.next();
            return;
        }

        SplashScreen splashScreen = splashScreenList.get(index);

        if (splashScreen.isVideoSplash()) {
            // The flag defaults to true, so every video entry plays as video until a failure has
            // been stored.
            if (!SharedPreferenceManager.getBoolean(KEY_VIDEO_SPLASH_SUPPORTED, true, activity)) {
                if (splashScreen.getLayoutId() != 0 || splashScreen.getView() != null) {
                    // 若闪屏页 layout 和 view 一个都没有，
                    // 则有视频就显示视频，没视频就跳过；
                    // 若闪屏页 layout 或 view 有一个不为空，
                    // 则没视频显示图片
                    splashScreen.setVideoSplash(false);
                }
            }
        }

        // A new listener is made for each splash so that it carries this entry's index.
        getView(activity, splashScreen, controller, new MyOnGetViewAsyncListener(activity, controller, index));
    }

    /**
     * 设置启动页的 View，会被加入到 Activity 的 contentView
     *
     * @param controller Controller
     * @param listener   异步获取 View 的监听器
     */
    private void getView(final Activity activity,
                         SplashScreen splashScreen,
                         final Chain.Controller controller,
                         AsyncLayoutInflater.OnInflateFinishedListener listener) {

        // Video entries use the built-in video layout; the id is written into the SplashScreen
        // object itself, so it stays set on that entry afterwards.
        if (splashScreen.isVideoSplash()) {
            splashScreen.setLayoutId(R.layout.splash_video);
        }

        // With no layout id, the prepared view is handed to the listener synchronously as if
        // inflated, with resId 0 and a null parent. With no view either, next skips the rest of
        // the node, not just this entry.
        if (splashScreen.getLayoutId() == 0) {
            View view = splashScreen.getView();
            if (listener != null && view != null) {
                listener.onInflateFinished(view, 0, null);
            } else {
                controller.next();
            }
        } else {
            // Inflation runs off the UI thread and the listener receives the view back on it. A
            // failure to start inflation ends the whole node rather than trying the next entry.
            try {
                AsyncLayoutInflater inflater = new AsyncLayoutInflater(activity);
                inflater.inflate(splashScreen.getLayoutId(), null, listener);
            } catch (Exception e) {
                GalaLogManager.e(e);
                controller.next();
            }
        }
    }

    /**
     * The field is read when each splash ends, not when it starts, so a listener set after process
     * still applies to splashes already showing.
     */
    public void setOnSplashEndListener(OnSplashEndListener onSplashEndListener) {
        this.onSplashEndListener = onSplashEndListener;
    }

    /**
     * If onSplashEnd returns false, the node neither removes the view nor shows the next entry;
     * the listener is handed the controller and the view controller for whatever follows.
     */
    public interface OnSplashEndListener {
        /**
         * 闪屏页结束
         *
         * @param controller      Controller
         * @param viewController  闪屏页 View 控制器，用于获取闪屏页 View 或移出 View
         * @param index           闪屏页索引
         * @param splashViewCount 闪屏页个数
         * @return 是否马上展示下一个闪屏页
         */
        boolean onSplashEnd(Chain.Controller controller,
                            SplashViewController viewController,
                            int index,
                            int splashViewCount);
    }

    /**
     * 闪屏 View 的控制器，用于获取闪屏页 View 或移出 View
     */
    public interface SplashViewController {
        /**
         * 获取当前显示的闪屏页的 View
         *
         * @return View
         */
        View getSplashView();

        /**
         * 直接移出当前显示的闪屏页的 View
         */
        void removeSplashView();
    }

    /**
     * Wraps one splash view. A fresh instance is made for the listener and another for the node's
     * own removal, so each works on its own reference.
     */
    private static class SplashViewControllerImpl implements SplashViewController {

        private View splashView;

        public SplashViewControllerImpl(View splashView) {
            this.splashView = splashView;
        }

        @Override
        public View getSplashView() {
            return splashView;
        }

        @Override
        public void removeSplashView() {
            ViewGroup parent = ((ViewGroup) splashView.getParent());
            if (parent != null) {
                parent.removeView(splashView);
            }
            // Once removed, the reference is dropped, so getSplashView on this instance returns
            // null.
            splashView = null;
        }
    }

    /**
     * Finishes one splash once its view exists: it rechecks the activity, then runs the image or
     * the video path for the entry at index.
     */
    private class MyOnGetViewAsyncListener implements AsyncLayoutInflater.OnInflateFinishedListener {

        /**
         * Held weakly so that a pending async inflation does not keep the activity reachable.
         */
        private final WeakReference<Activity> activityWeakRef;
        private final Chain.Controller controller;
        private final int index;

        MyOnGetViewAsyncListener(Activity activity, Chain.Controller controller, int index) {
            this.activityWeakRef = new WeakReference<>(activity);
            this.controller = controller;
            this.index = index;
        }

        @Override
        public void onInflateFinished(final View view, int resId, ViewGroup viewGroup) {
            final Activity activity = activityWeakRef.get();
            // An activity that is gone or finishing ends the whole node instead of attaching a
            // view.
            if (activity == null || activity.isFinishing()) {
                controller.next();
                return;
            }

            SplashScreen splashScreen = splashScreenList.get(index);

            if (splashScreen.isVideoSplash()) {
                // Exceptions thrown while setting up the video end the node; problems the player
                // reports later go to the listeners set inside videoSplash.
                try {
                    videoSplash(activity, view, splashScreen);
                } catch (Exception e) {
                    GalaLogManager.e(e);
                    controller.next();
                }
            } else {
                imageSplash(activity, view, splashScreen);
            }
        }

        private void imageSplash(final Activity activity, final View view, SplashScreen splashScreen) {
            // Alpha keyframes are spread evenly over the duration. The default seven values over
            // 2000 ms give six steps of about 333 ms: fade in during the first step, stay fully
            // opaque for four, and fade out during the last.
            float[] values = splashScreen.getValues();
            if (values == null) {
                values = new float[]{0.0F, 1F, 1F, 1F, 1F, 1F, 0F};
            }

            long duration = splashScreen.getDuration();
            if (duration <= 0) {
                duration = 2000L;
            }

            // The view is attached only when the animation starts, so it first appears at the
            // first alpha value.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", values);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (activity.isFinishing()) {
                        // onAnimationEnd would call next a second time.
                        animation.removeListener(this);
                        controller.next();
                        return;
                    }
                    activity.addContentView(view, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the activity is finishing, the chain moves on without asking the
                    // listener or removing the view.
                    if (activity.isFinishing()) {
                        controller.next();
                        return;
                    }

                    boolean doNext;
                    // The field is copied to a local so that the null check and the call use the
                    // same listener.
                    OnSplashEndListener listener = onSplashEndListener;
                    if (listener != null) {
                        doNext = listener.onSplashEnd(
                                controller,
                                new SplashViewControllerImpl(view),
                                index,
                                splashScreenList.size());
                    } else {
                        doNext = true;
                    }

                    if (doNext) {
                        // removeSplashView skips a view the listener has already removed.
                        new SplashViewControllerImpl(view).removeSplashView();
                        showSplash(activity, controller, index + 1);
                    }
                }
            });
            animator.start();
        }

        private void videoSplash(final Activity activity, final View view, final SplashScreen splashScreen) {
            int screenWidth = DisplayUtils.getScreenWidth(activity);
            int screenHeight = DisplayUtils.getScreenHeight(activity);

            // 设计稿的高度
            int imageDesignHeight;
            // 图片
            int[] drawableRes;
            // Screens with width/height at most 1.5 take the larger image set with design height
            // 2048, and wider screens take the normal set with 1440. For example, 2048x1536 gives
            // about 1.33 and uses the larger set, while 1920x1080 gives about 1.78 and uses the
            // normal set.
            if (screenWidth * 1F / screenHeight <= 1.5) {
                drawableRes = splashScreen.getLargerDrawableRes();
                imageDesignHeight = 2048;
            } else {
                drawableRes = splashScreen.getDrawableRes();
                imageDesignHeight = 1440;
            }
            // A null array becomes empty, so the length checks below decide which overlay images
            // exist.
            if (drawableRes == null) {
                drawableRes = new int[0];
            }

            final FullscreenVideoView videoView = view.findViewById(R.id.videoView);
            final ImageView warningIv = view.findViewById(R.id.warningIv);

            // 只读取图片尺寸，不解码像素
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Both decodes share this options object and each overwrites outHeight, so each height
            // is read right after its own decode.
            options.inJustDecodeBounds = true;

            final int warningImageHeight;
            // The first image is the warning overlay; when it is absent, its height counts as 0 in
            // the layout maths below.
            if (drawableRes.length > 0) {
                warningIv.setImageResource(drawableRes[0]);

                BitmapFactory.decodeResource(activity.getResources(), drawableRes[0], options);
                warningImageHeight = options.outHeight;
            } else {
                warningImageHeight = 0;
            }

            final ImageView bottomIv = view.findViewById(R.id.bottomIv);
            final int bottomImageHeight;
            // The second image is the bottom overlay; when it is absent, its height also counts as
            // 0.
            if (drawableRes.length > 1) {
                bottomIv.setImageResource(drawableRes[1]);

                BitmapFactory.decodeResource(activity.getResources(), drawableRes[1], options);
                bottomImageHeight = options.outHeight;
            } else {
                bottomImageHeight = 0;
            }

            // The video is loaded from the app's own resources by its numeric resource id.
            videoView.setVideoURI(Uri.parse("android.resource://"
                    + activity.getPackageName() + "/" + splashScreen.getVideoResId()));

            final ObjectAnimator warningAnimator = ObjectAnimator.ofFloat(warningIv, "alpha", 0, 1);
            final ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomIv, "alpha", 0, 1);
            // Both overlays fade in together over 500 ms, starting 1500 ms after the set is
            // started, which happens when the first video frame renders.
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(warningAnimator, bottomAnimator);
            animatorSet.setStartDelay(1500);
            animatorSet.setDuration(500);

            videoView.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, final int videoWidth, final int videoHeight) {
                    float volume = splashScreen.getVolume();
                    mp.setVolume(volume, volume);

                    // Posted so that the video view's measured sizes are read after layout rather
                    // than inside the player callback.
                    videoView.post(new Runnable() {
                        @Override
                        public void run() {
                            int videoViewWidth = videoView.getMeasuredWidth();
                            int videoViewHeight = videoView.getMeasuredHeight();
                            float videoProportion = videoWidth * 1.0f / videoHeight;
                            float videoViewProportion = videoViewWidth * 1.0f / videoViewHeight;


                            ViewGroup.MarginLayoutParams warningLayoutParams = (ViewGroup.MarginLayoutParams) warningIv.getLayoutParams();
                            ViewGroup.MarginLayoutParams bottomLayoutParams = (ViewGroup.MarginLayoutParams) bottomIv.getLayoutParams();

                            int videoDisplayHeight;
                            // When the video is relatively narrower than the view, the 40% line is
                            // lowered by half of how much taller the view is than the screen.
                            if (videoProportion < videoViewProportion) {
                                videoDisplayHeight = (int) (videoViewHeight * 0.4f) - (videoViewHeight - screenHeight) / 2;
                            } else {
                                videoDisplayHeight = (int) (videoViewHeight * 0.4f);
                            }

                            // Design pixels are scaled by screen height. Example: screen height
                            // 1080 with the 1440 set gives scale 0.75. With images 200 and 100
                            // high and a 1080-high view in the else branch, videoDisplayHeight is
                            // 432, the warning height is 150, the bottom height is 75 and the
                            // bottom margin is 30. The warning margin is (432 - 340 * 0.75) * 0.6
                            // + 140 * 0.75 = 106.2 + 105, which the int cast turns into 211.
                            final float scale = screenHeight * 1.0f / imageDesignHeight;

                            warningLayoutParams.height = (int) (warningImageHeight * scale);
                            // The warning image sits above the bottom image and its 40-pixel
                            // design gap, with three fifths of the remaining space up to
                            // videoDisplayHeight placed below it.
                            warningLayoutParams.bottomMargin = (int) ((videoDisplayHeight - (warningImageHeight + bottomImageHeight + 40) * scale) * 3.0f / 5 + (bottomImageHeight + 40) * scale);

                            bottomLayoutParams.height = (int) (bottomImageHeight * scale);
                            bottomLayoutParams.bottomMargin = (int) (40.0f * scale);
                            bottomIv.setLayoutParams(bottomLayoutParams);
                        }
                    });
                }
            });
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    String msg = "videoView onInfo, what: " + what + ", extra: " + extra;
                    GalaLogManager.i(TAG, msg);
                    // Rendering start triggers the overlay fades. A not-playing report stores the
                    // flag as false, so later runs can fall back to an image. Any other code is
                    // left unhandled by returning false.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        animatorSet.start();
                        return true;
                    } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING) {
                        SharedPreferenceManager.putBoolean(KEY_VIDEO_SPLASH_SUPPORTED, false, activity);
                        LogManager.platform().error(msg,"视频闪屏");
                        return true;
                    }
                    return false;
                }
            });

            // Keeps playback in step with pause and resume, restarting from the last position.
            // These callbacks are registered on the Application and, but for destroy, ignore which
            // activity fired them.
            final AbstractActivityLifecycleCallbacks callbacks = new AbstractActivityLifecycleCallbacks() {
                // Playback position in milliseconds, saved on pause and restored on resume; it
                // starts at 0.
                private int lastPosition;

                @Override
                public void onActivityResumed(Activity resumedActivity) {
                    videoView.seekTo(lastPosition);
                    videoView.start();
                }

                @Override
                public void onActivityPaused(Activity pausedActivity) {
                    videoView.pause();
                    lastPosition = videoView.getCurrentPosition();
                }

                @Override
                public void onActivityDestroyed(Activity destroyedActivity) {
                    // Completion never comes once the splash's activity is gone.
                    if (destroyedActivity == activity) {
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }
            };

            // Unregistering first keeps later pause and resume events from restarting the stopped
            // video.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(callbacks);

                    videoView.stopPlayback();
                    // As on the image path, a finishing activity moves the chain on without the
                    // listener or view removal.
                    if (activity.isFinishing()) {
                        controller.next();
                        return;
                    }

                    boolean doNext;
                    OnSplashEndListener listener = onSplashEndListener;
                    if (listener != null) {
                        doNext = listener.onSplashEnd(
                                controller,
                                new SplashViewControllerImpl(view),
                                index,
                                splashScreenList.size());
                    } else {
                        doNext = true;
                    }

                    if (doNext) {
                        // removeSplashView skips a view the listener has already removed.
                        new SplashViewControllerImpl(view).removeSplashView();
                        showSplash(activity, controller, index + 1);
                    }
                }
            });
            // The flag is stored as false and the error logged. Returning false does not mark the
            // error as handled here.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    SharedPreferenceManager.putBoolean(KEY_VIDEO_SPLASH_SUPPORTED, false, activity);
                    String msg = "videoView onError, what: " + what + ", extra: " + extra;
                    LogManager.platform().error(msg,"视频闪屏");
                    return false;
                }
            });

            // The view is attached before playback starts, and the lifecycle callbacks are
            // registered only now, so pause and resume act on a video that is already playing.
            activity.addContentView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
            videoView.start();
        }
    }
}
