/*
 * A singleton state machine that compares how far the wall clock and the elapsed-realtime clock
 * advance between ticks. A ratio outside 1 ± threshold moves it to a monitoring state. A second
 * such tick in the same direction confirms acceleration or deceleration, and any in-range tick
 * resets it to NORMAL.
 */
package com.misarel.everisk.checkers.accelerate.impl;

import android.os.SystemClock;

public final class AccelerateMonitor {
	
	private static AccelerateMonitor INSTANCE = new AccelerateMonitor();
	
	private double threshold = 0.2;
	
	private long lastTime = 0;
	
	private AccelerateState state = AccelerateState.NORMAL;
	
	private AccelerateMonitor() {
	}

	/**
	 * The first call loads the class, which builds INSTANCE eagerly; that object is returned.
	 */
	public static AccelerateMonitor getInstance() {
		return INSTANCE;
	}

	private long lastUptime = 0;

	/**
	 * 每秒调用：墙上时钟与开机时钟的流速之比偏离超过阈值时，先进入监控状态，连续两次则判定为加速或减速
	 */
	public synchronized void tick() {
		tick(System.currentTimeMillis(), SystemClock.elapsedRealtime());
	}

	synchronized void tick(long now, long uptime) {
		// The first call only records the baseline. A non-increasing uptime skips the comparison,
		// which avoids dividing by zero or by a negative span.
		if (lastTime != 0 && uptime > lastUptime) {
			// Example: the wall clock moves 1500 ms while uptime moves 1000 ms, giving 1.5, above
			// 1.2. That yields ACCE_MONITORING, then ACCELERATING on the next such tick.
			double ratio = (double) (now - lastTime) / (uptime - lastUptime);
			if (ratio > 1 + threshold) {
				state = state == AccelerateState.ACCE_MONITORING || state == AccelerateState.ACCELERATING ? AccelerateState.ACCELERATING : AccelerateState.ACCE_MONITORING;
			} else if (ratio < 1 - threshold) {
				state = state == AccelerateState.DECE_MONITORING || state == AccelerateState.DECELERATING ? AccelerateState.DECELERATING : AccelerateState.DECE_MONITORING;
			} else {
				state = AccelerateState.NORMAL;
			}
		}
		lastTime = now;
		lastUptime = uptime;
	}

	public synchronized String getState() {
		return state.name();
	}
	
}
