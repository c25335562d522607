package com.misarel.everisk.checkers.c.a;

import com.fkp.andjni.JniLib;

import org.json.JSONObject;

public class CrashData {

	/**
	 * Built when the class loads. getInstance hands back the object supplied by JniLib.
	 */
	private static CrashData INSTANCE = new CrashData();
	
	private byte[] rawData = null;
	
	private byte[] encodedData = null;
	
	/**
	 * Null until assigned, while processName and packageName start out empty.
	 */
	public String deviceId = null;

	public String processName = "";
	
	String packageName = "";
	
	private CrashData() {
	}
	
	public static CrashData getInstance() {
		return (CrashData) JniLib.cL(47);
	}
	
	private static JSONObject parseJson(String string, String seedb) {
		return (JSONObject) JniLib.cL(string, seedb, 48);
	}

	private static byte[] readBytes(String seedb) {
		return (byte[]) JniLib.cL(seedb, 49);
	}
	
	public final void collect() {
		JniLib.cV(this, 44);
	}
	
	public final JSONObject buildReport() {
		return (JSONObject) JniLib.cL(this, 45);
	}
	
	public final JSONObject buildSummary() {
		return (JSONObject) JniLib.cL(this, 46);
	}
	
}
