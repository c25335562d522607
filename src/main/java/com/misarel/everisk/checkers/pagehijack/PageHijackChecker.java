/*
 * Entry point for page-cover detection. Execute marks the check enabled and, on its first call
 * only, registers the lifecycle monitor against the agent's context.
 */
package com.misarel.everisk.checkers.pagehijack;

import com.misarel.everisk.checkers.BaseChecker;
import com.misarel.everisk.Agent;
import com.misarel.everisk.checkers.pagehijack.monitor.PageHijackMonitor;

/**
 *	界面劫持检查
 */
public class PageHijackChecker extends BaseChecker {
	/**
	 * Process-wide guard so repeated execute calls register the monitor once; nothing here resets
	 * it.
	 */
	private static boolean running = false;
	public static boolean enabled = false;
	/**
	 * Class name of the activity last created, resumed or state-saved; written and cleared by
	 * LifecycleListener.
	 */
	public static String lastPage = null;
	public PageHijackChecker() {
		super("page_hijack");
	}
	
	@Override
	public final void execute(){
	    // Registers the lifecycle monitor once; the monitor reports a covered page.
	    enabled = true;
	    if (!running) {
	        running = true;
	        PageHijackMonitor.register(Agent.getContext());
	    }
	}
}
