/*
 * Builds nested file paths and deletes whole directory trees.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import java.io.File;

/**
 * 文件工具。
 */
public class FileUtil {
    /**
     * buildPath(dir, "a", "b") 得到 dir/a/b。
     */
    public static File buildPath(File base, String... segments) {
        // With no segments, the base itself is returned.
        File file = base;
        for (String segment : segments) {
            file = new File(file, segment);
        }
        return file;
    }

    /**
     * 递归删除目录（或文件）及其内容。
     */
    public static boolean deleteDirectory(File dir) {
        // listFiles gives null for a plain file or an unreadable directory, so only delete runs.
        // Children's results are not returned; false means dir itself, or something inside it,
        // remained.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return dir.delete();
    }
}
