/*
 * Counts how many of the given paths exist on the filesystem.
 */
package com.misarel.everisk.util;

import java.io.File;

public final class RootFileChecker {
    /**
     * 统计列表中 isRootFile 返回 true 的项数，出错时返回已统计的数目
     *
     * @param fileList 文件路径列表
     */
    public static int countRootFiles(String[] fileList) {
        int rootFileCount = 0;
        try {
            for (String str : fileList) {
                if (isRootFile(str)) {
                    rootFileCount++;
                }
            }
        } catch (Throwable e) {
        }
        return rootFileCount;
    }

    public static boolean isRootFile(String filePath) {
        // exists() is also true for directories, and false for paths the process cannot access.
        // Example: {"/a","/b"} with only /b present counts 1.
        return new File(filePath).exists();
    }
}
