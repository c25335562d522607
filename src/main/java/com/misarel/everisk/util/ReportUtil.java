/*
 * Null-safe wrapper that calls stop on the given checker and does nothing for null.
 */
package com.misarel.everisk.util;

import com.misarel.everisk.checkers.BaseChecker;

public final class ReportUtil {
    public static void stop(BaseChecker checker) {
        if (checker != null) {
            checker.stop();
        }
    }
}
