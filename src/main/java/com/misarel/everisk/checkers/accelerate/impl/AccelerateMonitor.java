package com.misarel.everisk.checkers.accelerate.impl;

import com.fkp.andjni.JniLib;

public final class AccelerateMonitor {
	
	private static AccelerateMonitor INSTANCE = new AccelerateMonitor();
	
	private double threshold = 0.2;
	
	private long lastTime = 0;
	
	private AccelerateState state = AccelerateState.NORMAL;
	
	private AccelerateMonitor() {
	}

	/**
	 * The first call loads the class, which builds INSTANCE eagerly. The object returned comes
	 * from JniLib.
	 */
	public static AccelerateMonitor getInstance() {
		return (AccelerateMonitor) JniLib.cL(27);
	}
	
}
