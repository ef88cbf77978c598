/*
 * Tests what the Application's onCreate does with WebView data directories, reading and clearing
 * WebViewFactory's private static suffix by reflection. With no lock held, the default directory
 * stays and old gala_ directories are deleted. A gala_ directory whose lock is held is kept. A
 * held default lock moves this process to the suffix gala_ plus its pid and logs one event.
 */
package com.rendario.galabasesdk.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/** The game's Application gives this process its own WebView data directory. */
@RunWith(RobolectricTestRunner.class)
public class WebViewDataDirLockHelperTest {
    private Application application;

    @Before
    public void forgetSuffix() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // Cleared before each test, so a suffix set by an earlier test cannot change the result of
        // this one.
        ReflectionHelpers.setStaticField(Class.forName("android.webkit.WebViewFactory"), "sDataDirectorySuffix", null);
    }

    private static String suffix() throws Exception {
        return ReflectionHelpers.getStaticField(Class.forName("android.webkit.WebViewFactory"), "sDataDirectorySuffix");
    }

    /** Holds the lock, as another process of the app would, while the Application starts. */
    private void onCreateWhileHeld(File lockFile) throws Exception {
        // mkdirs returns false if the directory already exists, so each lock path must be new to
        // the test.
        assertTrue(lockFile.getParentFile().mkdirs());
        // The lock is held for exactly the length of onCreate; try-with-resources releases it and
        // closes the file afterwards.
        try (RandomAccessFile file = new RandomAccessFile(lockFile, "rw"); FileLock held = file.getChannel().lock()) {
            application.onCreate();
        }
    }

    @Test
    public void mainProcessKeepsDefaultDirectoryAndDeletesOldGalaOnes() throws Exception {
        File defaultDir = new File(application.getDataDir(), "app_webview");
        File oldDir = new File(application.getDataDir(), "app_webview_gala_99/Default");
        assertTrue(defaultDir.mkdirs() && oldDir.mkdirs());

        application.onCreate();

        // No suffix is set when no lock is held.
        assertNull(suffix());
        assertTrue(defaultDir.exists());
        // The whole app_webview_gala_99 directory is gone, not only its Default child.
        assertFalse(oldDir.getParentFile().exists());
    }

    @Test
    public void galaDirectoryInUseByAnotherProcessIsKept() throws Exception {
        File lockFile = new File(application.getDataDir(), "app_webview_gala_77/webview_data.lock");
        onCreateWhileHeld(lockFile);
        // The lock file survives because its directory's lock is held while onCreate runs.
        assertTrue(lockFile.exists());
    }

    @Test
    public void heldLockMovesThisProcessToPidSuffix() throws Exception {
        onCreateWhileHeld(new File(application.getDataDir(), "app_webview/webview_data.lock"));
        // The suffix is gala_ followed by this process id; for example, pid 1234 gives gala_1234.
        assertEquals("gala_" + Process.myPid(), suffix());
        assertEquals(1, ShadowLog.getLogsForTag("WebView 异常打点").size());
    }
}
