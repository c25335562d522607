package com.misarel.everisk.checkers.apkinfo;

import android.content.Context;

import com.misarel.everisk.Agent;
import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.checkers.DefaultConfigChecker;
import com.misarel.everisk.checkers.apkinfo.scan.ApkInfoScanner;
import com.misarel.everisk.transport.callback.CallbackDispatcher;
import com.misarel.everisk.transport.callback.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkInfoChecker extends DefaultConfigChecker {
	private JSONArray pending = new JSONArray();
	private ResponseCallback msgListener = new ResponseCallback() {
		@Override
		public final void onFailure(CheckerMsg msg) {
		}

		@Override
		public final void onSuccess(CheckerMsg msg) {
			try {
				ApkInfoScanner.afterSend(new JSONObject(msg.category).getJSONArray("data"), new JSONObject(msg.getPayload()));
			} catch (Exception e) {
			}
		}
	};

	public ApkInfoChecker() {
		super("apk_info");
	}

	@Override
	public final void execute() {
		try {
			CallbackDispatcher.addCallback(msgListener, name);
			Context ctx = Agent.getContext();
			if (ctx != null) {
				synchronized (this) {
					ApkInfoScanner.getInstance().scan(ctx);
					JSONArray apkMsg = ApkInfoScanner.getInstance().takePending();
					JSONObject json = new JSONObject();
					try {
						json.put("data", apkMsg);
						report("upload", "apkinfo", json.toString());
						pending = new JSONArray();
					} catch (JSONException e) {
					}
				}
			}
		} catch (Exception e2) {
		}
	}

	@Override
	public final void stop() {
		CallbackDispatcher.removeCallback(msgListener, name);
	}
}
