/*
 * Interface with one method mapping a CheckerMsg to a CheckerMsg.
 */
package com.misarel.everisk.transport.processing.interceptor;

import com.misarel.everisk.checkers.CheckerMsg;

public interface MessageFilter {
    CheckerMsg filter(CheckerMsg msg);
}
