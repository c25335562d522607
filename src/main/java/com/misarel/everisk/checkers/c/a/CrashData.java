/*
 * A singleton that installs a default uncaught-exception handler. The handler writes the failing
 * thread's name, the time and the stack trace as JSON to a "crash" file in the data directory,
 * then passes the error to the handler installed before it. collect refreshes the package name,
 * process name and ANDROID_ID, and reads that file. buildReport then wraps the stored record with
 * those three fields. A record written when one run crashes is reported by a later run, and the
 * crash checker deletes it after a successful upload.
 */
package com.misarel.everisk.checkers.c.a;

import android.os.Process;
import android.provider.Settings;

import com.misarel.everisk.Agent;
import com.misarel.everisk.util.DataFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

public class CrashData {

	/**
	 * Built when the class loads; getInstance hands it back.
	 */
	private static CrashData INSTANCE = new CrashData();
	
	/**
	 * The crash file as last read by collect, or null when the file is missing or unreadable.
	 */
	private byte[] rawData = null;
	
	private byte[] encodedData = null;
	
	public String deviceId = null;

	public String processName = "";
	
	String packageName = "";
	
	private CrashData() {
	}
	
	public static CrashData getInstance() {
		return INSTANCE;
	}
	
	private static JSONObject parseJson(String string) {
		try {
			return new JSONObject(string);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] readBytes(String fileName) {
		try {
			File file = new File(DataFiles.getDir(), fileName);
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} catch (Exception e) {
			return null;
		}
	}
	
	public final void collect() {
		packageName = Agent.getContext().getPackageName();
		processName = Agent.getProcessName(Agent.getContext(), Process.myPid());
		deviceId = Settings.Secure.getString(Agent.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// 安装一次崩溃记录器：把未捕获异常写入数据目录，再交给原处理器
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// The instanceof check stops repeated collect calls from wrapping the recorder around
		// itself. If another handler was later set over it, a new recorder wraps that one.
		if (!(previous instanceof Recorder)) {
			Thread.setDefaultUncaughtExceptionHandler(new Recorder(previous));
		}
		// Null here means no crash has been recorded, which makes buildReport return null.
		rawData = readBytes("crash");
	}
	
	public final JSONObject buildReport() {
		if (rawData == null) {
			return null;
		}
		// A corrupt or partly written file fails to parse and gives no report; the file itself is
		// left in place.
		JSONObject crash = parseJson(new String(rawData, StandardCharsets.UTF_8));
		JSONObject report = buildSummary();
		if (crash == null || report == null) {
			return null;
		}
		try {
			report.put("crash", crash);
			return report;
		} catch (Exception e) {
			return null;
		}
	}
	
	public final JSONObject buildSummary() {
		try {
			JSONObject summary = new JSONObject();
			summary.put("pkg_name", packageName);
			summary.put("process_name", processName);
			summary.put("device_id", deviceId);
			return summary;
		} catch (Exception e) {
			return null;
		}
	}

	static final class Recorder implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;

		Recorder(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable error) {
			// Opening the file truncates any earlier record, so only the latest crash is kept.
			// Write failures are swallowed so the previous handler still runs.
			try (FileOutputStream out = new FileOutputStream(new File(DataFiles.getDir(), "crash"))) {
				StringWriter stack = new StringWriter();
				error.printStackTrace(new PrintWriter(stack));
				JSONObject crash = new JSONObject();
				crash.put("thread", thread.getName());
				crash.put("time", System.currentTimeMillis());
				crash.put("stack", stack.toString());
				out.write(crash.toString().getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
			}
			// With no earlier handler nothing more is called, and the crashing thread simply ends.
			if (previous != null) {
				previous.uncaughtException(thread, error);
			}
		}
	}

}
