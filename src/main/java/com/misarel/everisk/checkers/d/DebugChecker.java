/*
 * Starts a background watcher thread on each execute; the watcher reports once a debugger is
 * detected, and detectorType is the label sent in that report.
 */
package com.misarel.everisk.checkers.d;

import com.misarel.everisk.checkers.DefaultConfigChecker;

public class DebugChecker extends DefaultConfigChecker {

	public static String detectorType = "ptrace";
	
	public DebugChecker () {
		super("debug");
		
	}
	
	@Override
	public final void execute() {
		new DebugWatcher(this).start();
	}

}
