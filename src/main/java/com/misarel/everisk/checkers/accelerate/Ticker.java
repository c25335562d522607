/*
 * A timer task run each second that advances the accelerate monitor unless the screen-off flag is
 * set.
 */
package com.misarel.everisk.checkers.accelerate;

import com.misarel.everisk.checkers.accelerate.impl.AccelerateMonitor;

import java.util.TimerTask;

final class Ticker extends TimerTask {

	@Override
	public final void run() {
		if (!AccelerateChecker.sPaused) {
			AccelerateMonitor.getInstance().tick();
		}
	}
	
}
