/*
 * Singleton that tracks the agent's flow mode and applies commands from server responses. When
 * server URLs are configured, constructing the instance registers a callback that sends successful
 * responses to dealFlowControl. A payload with keep_running true, or without that key, promotes
 * ONLY_KEEPALIVE to FULL_START and enables all checkers. False switches to STOP_RUNNING and stops
 * the agent, the transport and each checker's reporting. isActive and canRequest are true in every
 * mode but STOP_RUNNING, the initial null included.
 */
package com.misarel.everisk.transport.flowcontrol;

import com.misarel.everisk.Agent;
import com.misarel.everisk.checkers.CheckerManager;
import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.transport.TransportService;
import com.misarel.everisk.transport.callback.CallbackDispatcher;
import com.misarel.everisk.transport.callback.ResponseCallback;
import com.misarel.everisk.util.ReportUtil;
import com.misarel.everisk.util.DataFiles;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowControlManager {

	private static boolean started = false;
	/*
	 * 流控配置参数
	 */
	private static JSONObject flowConfig = null;
	private static boolean configLoaded = false;

	public static enum FlowMode {
		/**
		 * 只进行心跳保持连接，不执行检测动作
		 */
		ONLY_KEEPALIVE,
		/**
		 * 保持全部启动
		 */
		FULL_START,
		/**
		 * 停止运行Agent，包括心跳和检测
		 */
		STOP_RUNNING;
	}

	private static volatile FlowControlManager instance = null;

	/**
	 * Null until setMode is called; a null mode counts as active.
	 */
	private FlowMode mode = null;

	private ResponseCallback flowListener = new ResponseCallback() {

		@Override
		public void onFailure(CheckerMsg message) {
		}

		@Override
		public void onSuccess(CheckerMsg message) {
			dealFlowControl(message);
		}
	};

	private FlowControlManager() {
		// Checked once at construction, so URLs set after the first getInstance call never
		// register the callback.
		if (isFlowControlEnabled()) {
			// 注册接收
			CallbackDispatcher.addCallback(flowListener, null);
		}
	}

	public static FlowControlManager getInstance() {
		// Double-checked locking; the volatile field makes the constructed instance visible to
		// threads that skip the lock.
		if (null == instance) {
			synchronized (FlowControlManager.class) {
				if (null == instance) {
					instance = new FlowControlManager();
				}
			}
		}

		return instance;
	}

	public final FlowMode getMode() {
		return mode;
	}

	public final void setMode(FlowMode mode) {
		this.mode = mode;
	}

	/**
	 * 处理流控中心的命令
	 */
	public final void dealFlowControl(CheckerMsg msg) {
		try {
			String bp = msg.getPayload();
			// A null payload becomes an empty object and so takes the no-key branch below.
			JSONObject json = bp != null ? new JSONObject(bp) : new JSONObject();
			if (json.has("keep_running")) {
				// getBoolean throws JSONException for a value that is neither a boolean nor the
				// string true or false, and the whole command is then ignored.
				boolean keepRunning = json.getBoolean("keep_running");
				// Only ONLY_KEEPALIVE is promoted; from FULL_START, STOP_RUNNING or null a true
				// value changes nothing.
				if (keepRunning) {
					// 当前设定保持运行
					if (this.mode == FlowMode.ONLY_KEEPALIVE) {
						this.mode = FlowMode.FULL_START;
						// 激活所有的Checker
						CheckerManager.getInstance().setEnabled(true);
					}
				}
				if (!keepRunning) {
					// 当前设定不保持运行
					this.mode = FlowMode.STOP_RUNNING;
					// 清理并停止传输
					Agent.setRunning(false);
					TransportService.stop();
					// Stops reporting for each registered checker by name; a null or empty map
					// skips this.
					if (CheckerManager.checkers != null && CheckerManager.checkers.size() > 0) {
						for (String name : CheckerManager.checkers.keySet()) {
							ReportUtil.stop(CheckerManager.checkers.get(name));
						}
					}
				}
			} else {
				if (this.mode == FlowMode.ONLY_KEEPALIVE) {
					this.mode = FlowMode.FULL_START;
					// 激活所有的Checker
					CheckerManager.getInstance().setEnabled(true);
				}
			}
		} catch (JSONException e) {
			// 不做处理
		}
	}

	/**
	 * 是否开启流控
	 */
	public static boolean isFlowControlEnabled() {
		return isNetworkEnabled();
	}

	/**
	 * 是否处于活动状态
	 */
	public final boolean isActive() {
		return mode != FlowMode.STOP_RUNNING;
	}

	/**
	 * 是否已设置服务器地址
	 */
	public static boolean isNetworkEnabled() {
		// Network counts as enabled only for a non-null, non-empty URL collection.
		return DataFiles.getServerUrls() != null && !DataFiles.getServerUrls().isEmpty();
	}

	/**
	 * 是否可以向服务器请求
	 */
	public final boolean canRequest() {
		return isActive();
	}
}
