/*
 * On Android P and later, gives each process its own WebView data directory so that processes of
 * one app do not contend for the same directory. A suffix is taken from the process name, and the
 * lock file inside the matching app_webview directory is probed. If another process holds it, the
 * code falls back to a pid suffix and then to a timestamp suffix. The chosen suffix is passed to
 * WebView.setDataDirectorySuffix, which must happen before this process first creates a WebView.
 * Afterwards, app_webview directories carrying "_gala_" whose lock is free are deleted.
 */
package com.rendario.galabasesdk.base.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.rendario.galabasesdk.galalog.log.LogManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Arrays;

/*

用于处理 WebView 数据目录锁冲突问题的工具类
这个类主要解决的是 WebView 数据目录被锁定导致应用无法使用 WebView 的问题。

*/
public class WebViewDataDirLockHelper {
    private static final String EXCLUSIVE_LOCK_FILE_NAME = "webview_data.lock";
    // 根据进程名生成合适的 suffix 作为 webview data 目录的名称。
    public static void fix(Application application) {
        // Before P there is no per-process suffix API, so the method does nothing there, including
        // the cleanup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // android P 以上可以独立设置，否则相同用户的进程会使用同一个 webview data 目录
        String dataDirSuffix = getDataDirectorySuffix(application);
        File dataDir = application.getDataDir();
        // Example: process "com.x:web" gives suffix "web", so the probed file is
        // dataDir/app_webview_web/webview_data.lock. The main process gives suffix "", so the
        // probed file is dataDir/app_webview/webview_data.lock.
        String dirName = getDirectoryName(dataDirSuffix);
        File exclusiveLockFile = FileUtil.buildPath(dataDir, dirName, EXCLUSIVE_LOCK_FILE_NAME);
        if (!testLock(exclusiveLockFile)) {
            // 存在多个同名的进程，使用进程 id 作为data dir的名称，尽量保证不冲突
            LogManager.platform().warn("存在多个同名的进程 " + "触发时间：" +System.currentTimeMillis(), "WebView 异常打点");
            // Example: with suffix "web" and pid 1234 this becomes "web_gala_1234". With an empty
            // suffix it becomes "gala_1234".
            String newSuffix = appendSuffix(dataDirSuffix, "gala_" + android.os.Process.myPid());
            boolean newLockSucceeded = testLock(FileUtil.buildPath(dataDir, getDirectoryName(newSuffix), EXCLUSIVE_LOCK_FILE_NAME));
            if (newLockSucceeded) {
                dataDirSuffix = newSuffix;
            } else {
                // 还是有问题，直接使用当前时间戳生成一个
                // The timestamp suffix is taken without probing its lock.
                dataDirSuffix = appendSuffix(dataDirSuffix, "gala_" + System.currentTimeMillis());
            }
        }

        // The suffix stays empty only for the main process when its default directory is free; the
        // call is then skipped and WebView keeps its default directory. If the call throws, the
        // failure is logged and the same default applies.
        if (!TextUtils.isEmpty(dataDirSuffix)) {
            try {
                WebView.setDataDirectorySuffix(dataDirSuffix);
            } catch (Exception e) {
                LogManager.platform().warn("WebView.setDataDirectorySuffix exception: " + Log.getStackTraceString(e), "WebView 异常打点");
                GalaLogManager.e(e);
            }
        }

        // 清理历史目录
        File[] directories =  dataDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The match is by name: "app_webview" prefix plus "_gala_". Directories from the
                // process-name suffix alone or the default one are kept, and so is a gala one whose
                // lock another process holds (tested below).
                return dir.isDirectory() && name.startsWith("app_webview") && name.contains("_gala_");
            }
        });
        GalaLogManager.i("WebViewDataDirLockHelper", "directories: " + Arrays.toString(directories));
        // listFiles returns null when dataDir cannot be listed; cleanup is then skipped.
        if (directories == null) {
            return;
        }
        for (File f : directories) {
            // A free lock, including a missing lock file, means no live process is using that
            // directory, so it is removed.
            if (f.exists() && testLock(FileUtil.buildPath(f, EXCLUSIVE_LOCK_FILE_NAME))) {
                FileUtil.deleteDirectory(f);
            }
        }
    }

    private static String getDataDirectorySuffix(Context context) {
        String processName = Application.getProcessName();
        // A null process name, or one equal to the package name, is the main process and gets no
        // suffix.
        if (processName != null && !processName.equals(context.getPackageName())) {
            // 多进程的使用进程名的第二段作为 suffix
            String[] split = processName.split(":");
            // "com.x:web" yields "web". Names with no colon or with several colons, such as
            // "a:b:c", are used whole.
            if (split.length == 2) {
                return split[1];
            } else {
                return processName;
            }
        }
        return "";
    }

    private static String appendSuffix(String baseSuffix, String newSuffix) {
        StringBuilder result = new StringBuilder(baseSuffix);
        // An empty newSuffix leaves the base unchanged. An empty base avoids a leading underscore:
        // ("", "gala_7") gives "gala_7", while ("web", "gala_7") gives "web_gala_7".
        if (!TextUtils.isEmpty(newSuffix)) {
                if (!TextUtils.isEmpty(baseSuffix)) {
                    result.append('_');
                }
                result.append(newSuffix);
        }
        return result.toString();
    }

    private static String getDirectoryName(String suffix) {
        StringBuilder dirName = new StringBuilder("app_webview");
        if (!TextUtils.isEmpty(suffix)) {
            dirName.append('_').append(suffix);
        }
        return dirName.toString();
    }


        /**
         * Probes the lock and releases it at once, so a true result holds no lock afterwards.
         */
        private static boolean testLock(File file) {
        if (!file.exists()) {
            // A lock file that does not exist cannot be held by anyone, so it counts as free.
            return true;
        }
        boolean lockResult = false;
        try (RandomAccessFile raFile = new RandomAccessFile(file, "rw");
             FileChannel fileChannel = raFile.getChannel()) {
            // tryLock returns null when another process holds the lock. It throws
            // OverlappingFileLockException when this process already holds it; that exception is
            // caught below and counted as locked.
            FileLock lock = fileChannel.tryLock();
            lockResult = lock != null;

            if (lock != null) {
                lock.release();
            }

        } catch (Exception e) {
            GalaLogManager.e(e);

            // Any I/O or lock error is reported as not lockable, which steers callers away from
            // that directory.
            return  false;
        }
        return lockResult;
    }
}
