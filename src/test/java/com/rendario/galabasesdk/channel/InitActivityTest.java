/*
 * Runs InitActivity under Robolectric as the launcher would and checks three outcomes. On a fresh
 * task it starts GameEntry with the fade_in and fade_out transition and finishes. When it is not
 * the task root it starts nothing and finishes. When GameEntry is removed from the package manager
 * it starts nothing and logs a ClassNotFoundException under the GalaBaseSdk tag.
 */
package com.rendario.galabasesdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.rendario.galabasesdk.example.GameEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Android launches InitActivity, which opens the game's .GameEntry. */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    /**
     * Builds the activity from the launcher's MAIN intent without creating it yet, so a test can
     * change its shadow before calling setup().
     */
    private static ActivityController<InitActivity> launcherStart() {
        return Robolectric.buildActivity(InitActivity.class, Intent.makeMainActivity(
                new ComponentName(RuntimeEnvironment.getApplication(), InitActivity.class)));
    }

    @Test
    public void launchOpensGameEntryWithFadeAndFinishes() {
        InitActivity activity = launcherStart().setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(GameEntry.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadow.getPendingTransitionExitAnimationResourceId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchOverRunningGameStartsNoSecondGame() {
        ActivityController<InitActivity> controller = launcherStart();
        // Set before setup() so the activity already counts as not the task root when its
        // lifecycle runs, as when the icon is tapped while the game is open.
        shadowOf(controller.get()).setIsTaskRoot(false);
        InitActivity activity = controller.setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noGameEntryDeclaredLogsAndStartsNothing() {
        // With GameEntry removed, the launch finds no declared entry, and the first GalaBaseSdk
        // log item must carry a ClassNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(
                new ComponentName(RuntimeEnvironment.getApplication(), GameEntry.class));
        InitActivity activity = launcherStart().setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("GalaBaseSdk").get(0).throwable instanceof ClassNotFoundException);
    }
}
