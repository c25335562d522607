package com.misarel.everisk.transport.callback;

import com.misarel.everisk.checkers.CheckerMsg;

/**
 * For each dispatched message, a registered callback gets one of these two calls with that
 * message.
 */
public interface ResponseCallback {
	void onSuccess(CheckerMsg checkerMsg);

	void onFailure(CheckerMsg checkerMsg);

}
