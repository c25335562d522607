/*
 * Uploads the crash record left by a previous run. Each execute registers a response callback,
 * then has the shared crash data install its recorder and read the stored record. A report is sent
 * only if a record exists. A successful response deletes the "crash" file, so the same record is
 * not sent again.
 */
package com.misarel.everisk.checkers.c;

import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.checkers.DefaultConfigChecker;
import com.misarel.everisk.transport.callback.ResponseCallback;
import com.misarel.everisk.checkers.c.a.CrashData;
import com.misarel.everisk.transport.callback.CallbackDispatcher;
import com.misarel.everisk.util.DataFiles;

import java.io.File;

import org.json.JSONObject;

public class CrashChecker extends DefaultConfigChecker {
	
	private String reportPath = "";
	
	public CrashChecker() {
		super("crash");		
	}

	@Override
	public final void execute() {
		// The callback is registered before the report goes out, so the response that deletes the
		// file is not missed.
		CallbackDispatcher.addCallback(listener, name);
		CrashData crashData = CrashData.getInstance();
		crashData.collect();
		JSONObject crash = crashData.buildReport();
		if (crash != null) {
			report("upload", "crash", crash.toString());
		}
	}
	
	/**
	 * Errors are ignored; a response deletes the crash record. The field is assigned as soon as
	 * the superclass constructor returns.
	 */
	private ResponseCallback  listener = new ResponseCallback() {
		
		@Override
		public final void onFailure(CheckerMsg msg) {
		}
		
		@Override
		public final void onSuccess(CheckerMsg msg) {
			// 上报成功后删除崩溃记录
			new File(DataFiles.getDir(), "crash").delete();
		}
		
	};
	
}
