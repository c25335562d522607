/*
 * Implements MessageHandler, which declares no methods, so this class adds nothing.
 */
package com.misarel.everisk.transport.processing.interceptor;

public class DefaultMessageHandler implements MessageHandler {
}
