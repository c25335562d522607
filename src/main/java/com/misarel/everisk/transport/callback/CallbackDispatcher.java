package com.misarel.everisk.transport.callback;

import com.misarel.everisk.checkers.CheckerMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * keyedCallbacks is keyed by message source; globalCallbacks keeps its entries under
 * "callback-for-all-response".
 */
public final class CallbackDispatcher {
	private static CallbackDispatcher instance;
	private final Map<String, Set<ResponseCallback>> keyedCallbacks = Collections.synchronizedMap(new HashMap<String, Set<ResponseCallback>>());
	private final Map<String, Set<ResponseCallback>> globalCallbacks =  Collections.synchronizedMap(new HashMap<String, Set<ResponseCallback>>());

	/**
	 * False while a dispatch runs and true after one ends. It starts false, so isIdle() is false
	 * until the first dispatch has finished.
	 */
	private volatile boolean running = false;

	public static CallbackDispatcher getInstance() {
		synchronized (CallbackDispatcher.class) {
			if (instance == null) {
				instance = new CallbackDispatcher();
			}
			return instance;
		}
	}

	private CallbackDispatcher() {
	}

	public final void dispatchSuccess(CheckerMsg op, boolean hasResp) {
		dispatch(globalCallbacks, op, true);
		dispatch(keyedCallbacks, op, true);
	}

	public final void dispatchFailure(CheckerMsg op, boolean hasResp) {
		dispatch(globalCallbacks, op, false);
		dispatch(keyedCallbacks, op, false);
	}

	// Runs the catch-all callbacks and those registered for the message source.
	private void dispatch(Map<String, Set<ResponseCallback>> callbackRegistry, CheckerMsg op, boolean success) {
		// The registry lock is held while callbacks run, so adding or removing on this map from
		// other threads waits until they finish.
		synchronized (callbackRegistry) {
			running = false;
			try {
				Set<ResponseCallback> globalCallbacks = callbackRegistry.get("callback-for-all-response");
				Set<ResponseCallback> callbacks = callbackRegistry.get(op.source);
				// Callbacks run from a copy, so one that changes the registry on this thread does
				// not disturb the iteration.
				List<ResponseCallback> callbackList = new ArrayList();
				// Catch-all callbacks run first, then source-specific ones. A callback registered
				// under both runs twice.
				if (globalCallbacks != null) {
					callbackList.addAll(globalCallbacks);
				}
				if (callbacks != null) {
					callbackList.addAll(callbacks);
				}

				for (ResponseCallback cb : callbackList) {
					if (success) {
						cb.onSuccess(op);
					} else {
						cb.onFailure(op);
					}
				}
			} catch (Exception e) {
				// An exception stops the remaining callbacks, but running still becomes true.
			}
			running = true;
		}
	}


	public static void addGlobalCallback(ResponseCallback cb) {
		CallbackDispatcher dispatcher = CallbackDispatcher.getInstance();
		synchronized (dispatcher.globalCallbacks) {
			Set<ResponseCallback> callbacks = dispatcher.globalCallbacks.get("callback-for-all-response");
			if (callbacks == null) {
				Set<ResponseCallback> callbackList = new HashSet<>();
				callbackList.add(cb);
				dispatcher.globalCallbacks.put("callback-for-all-response", callbackList);
			} else {
				callbacks.add(cb);
			}
		}
	}

	public static void addCallback(ResponseCallback cb, String opSource) {
		CallbackDispatcher dispatcher = CallbackDispatcher.getInstance();
		// A null source is stored under the catch-all key, which dispatch also runs for every
		// message.
		if (opSource == null) {
			opSource = "callback-for-all-response";
		}

		synchronized (dispatcher.keyedCallbacks) {
			Set<ResponseCallback> callbacks = dispatcher.keyedCallbacks.get(opSource);
			if (callbacks == null) {
				// A HashSet, so adding the same callback twice keeps one entry.
				Set<ResponseCallback> callbackList = new HashSet<>();
				callbackList.add(cb);
				dispatcher.keyedCallbacks.put(opSource, callbackList);
			} else {
				callbacks.add(cb);
			}
		}
	}

	public static void removeCallback(ResponseCallback cb, String opSource) {
		CallbackDispatcher dispatcher = CallbackDispatcher.getInstance();
		if (opSource == null) {
			opSource = "callback-for-all-response";
		}
		synchronized (dispatcher.keyedCallbacks) {
			Set<ResponseCallback> callbacks = dispatcher.keyedCallbacks.get(opSource);
			// An emptied set stays in the map.
			if (callbacks != null) {
				callbacks.remove(cb);
			}
		}
	}

	public final boolean isIdle() {
		return running;
	}
}
