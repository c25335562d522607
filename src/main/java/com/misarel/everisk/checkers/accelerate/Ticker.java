package com.misarel.everisk.checkers.accelerate;

import com.fkp.andjni.JniLib;

import java.util.TimerTask;

final class Ticker extends TimerTask {

	@Override
	public final void run() {
		// A run longer than one second delays the ticks after it.
		JniLib.cV(this, 23);
	}
	
}
