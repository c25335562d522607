/*
 * Interface with one method that returns a list of integer ids.
 */
package com.misarel.everisk.transport.processing.interceptor;

import java.util.List;

public interface CheckerIdProvider {
    List<Integer> getIds();
}
