/*
 * Tests a GalaBaseInitActivity subclass whose splashes each test supplies through the static
 * splashData callback. Animation frames are driven by hand while the Choreographer is paused. The
 * tests check image splashes shown in order before initGame, an end listener that holds or
 * releases the chain, and going straight on when there is no splash or no view. For the video
 * splash they check its URI, the warning image fade-in, error logging, and that later launches
 * after an error show the image instead. launched keeps the controller so a test can destroy the
 * activity.
 */
package com.rendario.galabasesdk.base.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import com.rendario.galabasesdk.R;
import com.rendario.galabasesdk.base.GalaBaseInitActivity;
import com.rendario.galabasesdk.base.ui.FullscreenVideoView;
import com.rendario.galabasesdk.chain.Chain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** A launch activity's splashes run in its chain before the game. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenNodeTest {

    /** A game's launch activity: its splashes come from the test. */
    public static class SplashActivity extends GalaBaseInitActivity {
        /**
         * Static because Robolectric constructs the activity. launch sets it just before building,
         * so initSplashData uses the current test's splashes.
         */
        static Consumer<SplashActivity> splashData;
        /**
         * Set by initGame, so a test can see whether the chain reached the game.
         */
        boolean gameStarted;

        @Override
        public void initGame() {
            gameStarted = true;
        }

        @Override
        public void initSplashData() {
            splashData.accept(this);
        }

        void add(SplashScreen splash) {
            splashScreenConfig.getSplashList().add(splash);
        }

        /**
         * Must be called inside splashData, since onCreate hands the field to the node right after
         * initSplashData.
         */
        void setOnSplashEndListener(SplashScreenNode.OnSplashEndListener listener) {
            onSplashEndListener = listener;
        }

        @Override
        public void doWhenActivityNormal() {
        }

        @Override
        public void doWhenActivityDuplicate() {
        }
    }

    @Before
    public void framesFollowTheClock() {
        // Else Robolectric runs each animation frame at once, and a splash ends as it starts.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Controller of the last launched activity, kept so a test can move that activity through
     * pause, stop and destroy.
     */
    private static ActivityController<SplashActivity> launched;

    private static SplashActivity launch(Consumer<SplashActivity> splashData) {
        SplashActivity.splashData = splashData;
        // setup runs create, start and resume, so the chain has already started when this returns.
        launched = Robolectric.buildActivity(SplashActivity.class).setup();
        return launched.get();
    }

    /** Runs the animation frames due in the next ms milliseconds, frame by frame. */
    private static void advance(long ms) {
        // Steps of 16 ms, about one frame at 60 Hz, rounded up. For example, advance(1000) runs 63
        // steps with t from 0 to 992, 1008 ms in all.
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private static SplashScreen imageSplash(View view, long duration) {
        SplashScreen splash = new SplashScreen();
        splash.setView(view);
        splash.setDuration(duration);
        return splash;
    }

    private static boolean attached(View view) {
        return view != null && view.getParent() != null;
    }

    @Test
    public void imageSplashesFadeInOrderThenGameStarts() {
        View[] views = new View[2];
        SplashActivity activity = launch(a -> {
            views[0] = new View(a);
            views[1] = new View(a);
            a.add(imageSplash(views[0], 0));
            a.add(imageSplash(views[1], 600));
        });
        // The first splash is attached as soon as setup returns, before any frame runs.
        assertTrue(attached(views[0]));
        advance(1000);
        // After about 1008 ms of frames, the first view has reached full alpha.
        assertEquals(1F, views[0].getAlpha(), 0.01F);
        advance(1100);
        // At about 2100 ms the first view has been removed and the second attached, yet the game
        // has not started.
        assertFalse(attached(views[0]));
        assertTrue(attached(views[1]));
        assertFalse(activity.gameStarted);
        // 700 ms more, about 2800 ms in total, ends the 600 ms splash and runs initGame.
        advance(700);
        assertFalse(attached(views[1]));
        assertTrue(activity.gameStarted);
    }

    @Test
    public void endListenerHoldsTheViewUntilItGoesOn() {
        View[] view = new View[1];
        SplashScreenNode.SplashViewController[] held = new SplashScreenNode.SplashViewController[1];
        Chain.Controller[] chain = new Chain.Controller[1];
        SplashActivity activity = launch(a -> {
            view[0] = new View(a);
            a.add(imageSplash(view[0], 0));
            a.setOnSplashEndListener((controller, viewController, index, count) -> {
                chain[0] = controller;
                held[0] = viewController;
                // Returning false leaves both the view and the chain waiting; the test stores both
                // controllers to go on by hand.
                return false;
            });
        });
        // Even 5000 ms later the view stays and the game has not started, since neither controller
        // was used.
        advance(5000);
        assertTrue(attached(view[0]));
        assertFalse(activity.gameStarted);
        // The view is removed first, then next runs initGame, finishing what the listener
        // deferred.
        held[0].removeSplashView();
        chain[0].next();
        assertFalse(attached(view[0]));
        assertTrue(activity.gameStarted);
    }

    @Test
    public void endListenerMayRemoveTheViewItselfAndGoOn() {
        View[] view = new View[1];
        SplashActivity activity = launch(a -> {
            view[0] = new View(a);
            a.add(imageSplash(view[0], 0));
            a.setOnSplashEndListener((controller, viewController, index, count) -> {
                viewController.removeSplashView();
                // Returning true after removing the view itself lets the chain go on with no
                // further calls.
                return true;
            });
        });
        advance(2100);
        assertFalse(attached(view[0]));
        assertTrue(activity.gameStarted);
    }

    @Test
    public void emptyListOrSplashWithoutViewGoesStraightOn() {
        // With no splash, and with a splash that has neither layout nor view, initGame runs during
        // setup with no frames advanced.
        assertTrue(launch(a -> { }).gameStarted);
        assertTrue(launch(a -> a.add(new SplashScreen())).gameStarted);
    }

    private static SplashActivity launchVideo(View fallback) throws InterruptedException {
        SplashActivity activity = launch(a -> {
            SplashScreen splash = imageSplash(fallback, 0);
            splash.setVideoSplash(true);
            // The id is only compared against the video URI built from it.
            splash.setVideoResId(0x7f0a0001);
            a.add(splash);
        });
        // AsyncLayoutInflater inflates on its own thread, then calls back on the main looper.
        for (int i = 0; i < 1000 && activity.findViewById(R.id.videoView) == null && !attached(fallback); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void videoSplashPlaysAndAfterAnErrorLaterLaunchesShowTheImage() throws Exception {
        View fallback = new View(Robolectric.buildActivity(SplashActivity.class).get());
        SplashActivity activity = launchVideo(fallback);
        FullscreenVideoView videoView = activity.findViewById(R.id.videoView);
        assertNotNull(videoView);
        assertFalse(attached(fallback));
        assertEquals("android.resource://" + activity.getPackageName() + "/" + 0x7f0a0001,
                shadowOf(videoView).getVideoURIString());

        // VideoView's private info listener is fired by reflection. The 2000 ms of frames that
        // follow bring the warning image to full alpha.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(videoView, "mOnInfoListener");
        info.onInfo(null, 3, 0);
        advance(2000);
        assertEquals(1F, activity.findViewById(R.id.warningIv).getAlpha(), 0.01F);

        shadowOf(videoView).getOnErrorListener().onError(null, 1, 0);
        // The error is logged once under the 视频闪屏 tag; completion then removes the video view and
        // runs initGame.
        assertEquals(1, ShadowLog.getLogsForTag("视频闪屏").size());
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertNull(activity.findViewById(R.id.videoView));
        assertTrue(activity.gameStarted);

        View image = new View(activity);
        // A second launch in the same process shows the image and no video view, so the error
        // outlives the first activity.
        SplashActivity next = launchVideo(image);
        assertTrue(attached(image));
        assertNull(next.findViewById(R.id.videoView));
    }

    @Test
    public void videoOfADestroyedActivityDoesNotRestartWhenAnotherResumes() throws Exception {
        // With a null fallback, the poll waits for the video view only.
        SplashActivity activity = launchVideo(null);
        FullscreenVideoView videoView = activity.findViewById(R.id.videoView);
        launched.pause().stop().destroy();
        Robolectric.buildActivity(Activity.class).setup();
        // After the splash activity is destroyed, resuming an unrelated activity leaves its video
        // paused, not restarted.
        assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView).getCurrentVideoState());
    }
}
