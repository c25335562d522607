/*
 * A thread that polls the debug detector every three seconds. On the first positive result it
 * sends a single "debug" upload through its checker, then ends.
 */
package com.misarel.everisk.checkers.d;

import com.misarel.everisk.checkers.d.a.DebugDetector;

import org.json.JSONObject;

final class DebugWatcher extends Thread {
	
	final DebugChecker checker;
    
    DebugWatcher(DebugChecker checker) {
	    this.checker = checker;
    }

    @Override
	public final void run() {
    	// Loops until a report is sent. A JSON failure keeps it polling, and an interrupt is only
    	// printed before the loop continues.
    	while (true) {
	        if(DebugDetector.getInstance().isDebugged()) {
	        	try {
	    			JSONObject js = new JSONObject();
	    			js.put("type", DebugChecker.detectorType);
	    			checker.report("upload", "debug", js.toString());
	    			return;
	        	} catch (Exception e) {
	    		}
	        }
	
	        try {
	            Thread.sleep(3000L);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
    	}
    }
    
}
