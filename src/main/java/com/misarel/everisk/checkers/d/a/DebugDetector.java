/*
 * A singleton whose isDebugged checks three sources in order and stops at the first hit. The first
 * is the platform's debugger-connected flag, the second a short TCP connect to each of four local
 * ports, and the third FR.dc(). Only the last check writes detectorType, setting it to "ptrace",
 * which is also its default.
 */
package com.misarel.everisk.checkers.d.a;

import android.os.Debug;

import com.misarel.everisk.checkers.d.DebugChecker;
import com.misarel.everisk.util.FR;

import java.net.UnknownHostException;

public final class DebugDetector {
	
	private static DebugDetector INSTANCE = new DebugDetector();
	
	private int[] probePorts = {23946, 31415, 27042, 27043};
		
	public final boolean isDebugged() {
		
		if(Debug.isDebuggerConnected()) {
			return true;
		}
		
		// Loop through common ports
		try {
			for (int i = 0; i < probePorts.length; i++) {
				// Each failed connect can wait up to 200 ms, so with all four ports closed a call
				// may spend about 800 ms here.
				if(PortProber.SingletonHolder.INSTANCE.probePort("127.0.0.1" , probePorts[i])) {
					return true;
				}
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		boolean isTraced = FR.dc();
		
		if(isTraced) {
			DebugChecker.detectorType = "ptrace";
		}
		
		return isTraced;
		
	}
	
	public static DebugDetector getInstance() {
		return INSTANCE;
	}
	
}
