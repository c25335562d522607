/*
 * Fetches configuration from the server and keeps the merged result in a static field. prepare
 * registers a response callback under the checker's name, and execute sends an empty download
 * request on every run. On a successful reply, the "config" object is merged key by key over the
 * previous config and cached under K_CONFIG. The responded flag is then set before any thread
 * blocked in awaitResponse is woken. Other code reads sections by key through parseConfig, and
 * stop unregisters the callback.
 */
package com.misarel.everisk.checkers.b;

import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.checkers.ConfigurableChecker;
import com.misarel.everisk.transport.callback.ResponseCallback;
import com.misarel.everisk.transport.callback.CallbackDispatcher;
import com.misarel.everisk.util.AppUtil;
import com.misarel.everisk.util.CacheStore;
import com.fkp.andjni.JniLib;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测器
 *
 */
public class ConfigChecker extends ConfigurableChecker {
	
	public static volatile JSONObject serverConfig = null;
	
	static volatile JSONObject config2 = null;

	static volatile JSONObject localConfig;

	static volatile JSONObject pendingConfig;

	static volatile JSONObject cachedConfig;

	private final static boolean enabled = checkEnabled();
	
	/**
	 * Only ever set to true, in onSuccess, so once a response has arrived every later
	 * awaitResponse returns at once.
	 */
	private static boolean responded = false;

	private static Lock lock = new ReentrantLock();
	/**
	 * Bound to lock; awaitNanos and signal must run while lock is held, as both static helpers
	 * ensure.
	 */
	private static Condition responseCondition = ConfigChecker.lock.newCondition();
	
	/**
	 * Errors are dropped. Successful responses merge the server's config and wake the waiting thread.
	 */
	private ResponseCallback  listener = new ResponseCallback() {
		
		@Override
		public final void onFailure(CheckerMsg msg) {
		}
		
		@Override
		public final void onSuccess(CheckerMsg msg) {
			// 合并服务端下发的配置，缓存并唤醒等待的线程
			try {
				JSONObject reply = new JSONObject(msg.getPayload());
				if (reply.has("config")) {
					// Merging into the existing object keeps old keys that the reply omits. Only
					// the top level merges; a nested object in the reply replaces the old one
					// whole.
					JSONObject merged = serverConfig != null ? serverConfig : new JSONObject();
					mergeJson(merged, reply.getJSONObject("config"));
					serverConfig = merged;
					CacheStore.putCachedJson("K_CONFIG", merged);
				}
			} catch (Exception e) {
			}
			// Set even when the payload fails to parse or lacks "config", so any successful
			// response releases the waiter.
			responded = true;
			signalResponse();
		}
		
	};
	
	public ConfigChecker() {
		super("config", 60);
		
	}

	/**
	 * A shallow merge: each top-level key of obj2 overwrites the same key in obj. A failed put is
	 * printed and the loop moves on to the next key.
	 */
	static void mergeJson(JSONObject obj, JSONObject obj2) {
		
		for (Iterator<String> keys = obj2.keys(); keys.hasNext(); ) {
			final String key = keys.next();

			try {
				obj.put(key, obj2.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Waits up to 20 seconds for the server's response. timedOut ends up true when the response
	 * has arrived, before or during the wait, and false on timeout or interrupt; an interrupt
	 * stays set on the thread.
	 */
	public static boolean awaitResponse() {
		
		boolean timedOut = false;
		try {
			lock.lock();
			long nanos = TimeUnit.SECONDS.toNanos(20);
			// awaitNanos returns the remaining budget, so spurious wakeups keep waiting only for
			// the time left. Checking responded first covers a signal that arrived before the wait
			// began.
			while (!responded && nanos > 0) {
				nanos = responseCondition.awaitNanos(nanos);
			}
			timedOut = responded;
			return timedOut;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			try {
				lock.unlock();
			} catch (Exception e) {
			}
		}
		
		return timedOut;
	}

	/**
	 * 唤醒等待服务器响应的线程
	 */
	private static void signalResponse() {
		
		try {
			lock.lock();
			// Wakes one waiter; a later awaitResponse sees responded and does not wait.
			responseCondition.signal();
		} catch (Exception e) {
		} finally {
			try {
				lock.unlock();
			} catch (Exception e) {
			}
		}
	}

	public static JSONObject parseConfig(final String config) {
		JSONObject current = serverConfig;
		// Null when no config has arrived yet, or when the key is missing or not a JSON object.
		return current != null ? current.optJSONObject(config) : null;
	}
	
	public static JSONObject parseStConfig(final String appLevel) {
		return (JSONObject) JniLib.cL(appLevel, 33);
	}
	
	public static JSONObject parseCrashConfig(final String appLevel) {
		return (JSONObject) JniLib.cL(appLevel, 34);
	}
	
	public static boolean isResponded() {
		return responded;
	}
	
	private static boolean checkEnabled() {
		return !AppUtil.isOfflineMode();
	}

	@Override
	public final void prepare() {
		CallbackDispatcher.addCallback(listener, name);
	}

	@Override
	public final void execute() {
		// An empty JSON body; the reply comes back through the callback registered in prepare.
		report("download", "config", "{}");
	}
	
	@Override
	public final void stop() {
		CallbackDispatcher.removeCallback(listener, name);
	}

}
