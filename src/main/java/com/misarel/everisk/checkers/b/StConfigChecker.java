/*
 * At prepare time, builds a local configuration by reading five named data files in a fixed order.
 * Each file is decoded into JSON and shallow-merged, so later files override earlier keys. The MD5
 * of the raw "config" file bytes is kept, and on each execute it is uploaded together with the
 * merged object. The upload is skipped when nothing was loaded.
 */
package com.misarel.everisk.checkers.b;

import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.checkers.DefaultConfigChecker;
import com.misarel.everisk.util.DataFiles;
import com.misarel.everisk.util.HashUtil;
import com.misarel.everisk.util.PayloadDecoder;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测器
 *
 */
public class StConfigChecker extends DefaultConfigChecker {
	
	public static volatile JSONObject stConfig = null;
	
	static volatile JSONObject stSettings, stRuntime, stDefaults, stOverride;

	private final static boolean enabled = readEnabled();
	
	private static boolean responded = false;

	private static Lock lock = new ReentrantLock();
	private static Condition responseCondition = StConfigChecker.lock.newCondition();

	private String configText = "";
	
	public StConfigChecker() {
		super("st_config");
		
	}

	/**
	 * Returns the decoded JSON only when the read succeeds, bytes are present and msg.source
	 * equals source. Otherwise it returns null.
	 */
	private JSONObject loadStFile(String name, String source) {
		
		// Carries source as its source, so after the read, content whose msg.source no longer
		// matches is rejected.
		CheckerMsg msg = new CheckerMsg("123", "", source, "shentu", false);
		if(DataFiles.readInto(name, null, msg)) {
			JSONObject stSettings = null;
			try {
				if(msg.getResponseBytes() != null && msg.source.equals(source)) {
					PayloadDecoder decoder = new PayloadDecoder();
					byte[] decodeContent = msg.getResponseBytes();
					String content = decoder.decode(new String(decodeContent), "UTF-8");
					
					stSettings = new JSONObject(content);
					if(source.equals("config")) {
						// The hash covers the raw bytes read from the file, not the decoded text.
						configText = HashUtil.md5Stream(new ByteArrayInputStream(decodeContent));
					}
					
					return stSettings;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This is null if decoding or parsing failed, but the parsed object if only the
				// hashing step threw.
				return stSettings;
			}
		}
		
		return null;
	}

	private static void mergeJson(JSONObject obj, JSONObject obj2) {
		
		for (Iterator<String> keys = obj2.keys(); keys.hasNext(); ) {
			final String key = keys.next();

			try {
				obj.put(key, obj2.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private static boolean readEnabled() {
		return true;
	}
	
	@Override
	public final void prepare() {
		// 合并数据目录下的本地配置文件
		JSONObject merged = new JSONObject();
		// Order matters: on equal keys a later file overwrites an earlier one, so "override" wins
		// over all the others.
		String[] files = {"config", "settings", "runtime", "defaults", "override"};
		for (String file : files) {
			JSONObject part = loadStFile(file, file);
			if (part != null) {
				mergeJson(merged, part);
			}
		}
		// The static field is replaced only after merging finishes, so readers never see a partly
		// merged object.
		stConfig = merged;
	}

	@Override
	public final void execute() {
		// configText stays "" when the config file was absent or unreadable, but the other files'
		// keys are still sent.
		if (stConfig != null && stConfig.length() > 0) {
			try {
				JSONObject json = new JSONObject();
				json.put("config_md5", configText);
				json.put("config", stConfig);
				report("upload", "st_config", json.toString());
			} catch (JSONException e) {
			}
		}
	}
	
}
