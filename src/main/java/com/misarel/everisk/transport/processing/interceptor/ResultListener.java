/*
 * Declares no methods; implementers only share this type.
 */
package com.misarel.everisk.transport.processing.interceptor;

public interface ResultListener {
}
