package com.misarel.everisk.checkers.d;

import com.misarel.everisk.checkers.DefaultConfigChecker;
import com.fkp.andjni.JniLib;

public class DebugChecker extends DefaultConfigChecker {

	/**
	 * Shared by all instances. DebugDetector writes it only when FR.dc() reports a trace.
	 */
	public static String detectorType = "ptrace";
	
	public DebugChecker () {
		super("debug");
		
	}
	
	@Override
	public final void execute() {
		JniLib.cV(this, 57);
	}

}
