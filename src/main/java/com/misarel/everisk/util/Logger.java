/*
 * Writes any object to the Android log at INFO level under the tag "Controller ", split into
 * pieces of at most 1000 characters.
 */
package com.misarel.everisk.util;

import android.util.Log;

public final class Logger {
    // 按每段最多1000个字符分段输出日志
    private static int logChunked(String msg) {
        int result = 0;
        int maxLen = 1000;
        int start = 0;
        int end = 0;

        int len = msg.length();
        // Example: 2500 characters give the pieces 0-1000, 1000-2000 and 2000-2500; an empty
        // string logs nothing and returns 0.
        while (start < len) {
            if (start + maxLen < len) {
                end = start + maxLen;
            } else {
                end = len;
            }
            String str = msg.substring(start, end);
            result = Log.println(Log.INFO, "Controller ", str);
            start = start + maxLen;
        }
        return result;
    }

    public static void logObject(Object obj) {
        logChunked(String.valueOf(obj));
    }
}
