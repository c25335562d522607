package com.misarel.everisk.checkers.c;

import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.checkers.DefaultConfigChecker;
import com.misarel.everisk.transport.callback.ResponseCallback;
import com.fkp.andjni.JniLib;

public class CrashChecker extends DefaultConfigChecker {
	
	private String reportPath = "";
	
	public CrashChecker() {
		super("crash");		
	}

	@Override
	public final void execute() {
		JniLib.cV(this, 50);
	}
	
	/**
	 * Errors are ignored and responses go to the native handler. The field is assigned as soon as
	 * the superclass constructor returns.
	 */
	private ResponseCallback  listener = new ResponseCallback() {
		
		@Override
		public final void onFailure(CheckerMsg msg) {
		}
		
		@Override
		public final void onSuccess(CheckerMsg msg) {
			JniLib.cV(this, msg, 43);
		}
		
	};
	
}
