package com.misarel.everisk.checkers.apkinfo.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.misarel.everisk.Agent;
import com.misarel.everisk.util.AppUtil;
import com.misarel.everisk.util.HashUtil;
import com.misarel.everisk.util.PackageChecker;
import com.misarel.everisk.util.CacheStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApkInfoScanner {
	private static ApkInfoScanner INSTANCE = null;
	private static JSONObject cachedInfo = null;
	public static int sdkVersion = Build.VERSION.SDK_INT;
	private HashMap<String, List<String>> pkgPermissions = new HashMap<String, List<String>>();
	private JSONArray installedInfo = new JSONArray();
	private JSONArray uninstalledInfo = new JSONArray();

	static {
		INSTANCE = new ApkInfoScanner();
	}

	private ApkInfoScanner() {
		cachedInfo = CacheStore.getCachedJson("K_APP_LIST");
	}

	public final synchronized JSONObject scan(Context ctx) {
		try {
			JSONObject newScanInfo = new JSONObject();
			PackageManager pm = ctx.getPackageManager();
			if (pm == null) {
				return cachedInfo;
			}
			List<PackageInfo> pkgs = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
			String currPkg;
			for (PackageInfo packageInfo : pkgs) {
				currPkg = packageInfo.packageName;
				boolean isSysApp = (packageInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
				if (!isSysApp) {
					JSONObject appInfo = buildAppInfo(currPkg, ctx);
					if (appInfo != null) {
						JSONObject subObj = new JSONObject();
						subObj.put("self_md5", appInfo.getString("md5"));
						subObj.put("pkg_name", appInfo.getString("pkg_name"));
						subObj.put("app_info", appInfo);
						newScanInfo.put(currPkg, subObj);
					}
				}
			}
			Iterator<String> keys = newScanInfo.keys();
			while (keys.hasNext()) {
				try {
					currPkg = keys.next();
					JSONObject obj2 = newScanInfo.getJSONObject(currPkg);
					JSONObject appInfo2 = obj2.getJSONObject("app_info");
					appInfo2.put("type", "install");
					if (cachedInfo != null && cachedInfo.has(currPkg)) {
						if (isChanged(cachedInfo.getJSONObject(currPkg), obj2)) {
							installedInfo.put(appInfo2);
						}
					} else {
						installedInfo.put(appInfo2);
					}
				} catch (Exception e) {
				}
			}
			if (cachedInfo != null) {
				uninstalledInfo = getUnInstallAppInfo(cachedInfo, newScanInfo);
			}
			cachedInfo = newScanInfo;
			if (installedInfo.length() + uninstalledInfo.length() > 0) {
				CacheStore.putCachedJson("K_APP_LIST", cachedInfo);
			}
		} catch (JSONException e2) {
		} catch (Exception e3) {
		}
		return cachedInfo;
	}

	public final synchronized JSONArray takePending() {
		int i;
		JSONArray msgJsonArray = null;
		try {
			msgJsonArray = new JSONArray();
			if (installedInfo.length() > 0) {
				for (i = 0; i < installedInfo.length(); i++) {
					msgJsonArray.put(installedInfo.get(i));
				}
				installedInfo = new JSONArray();
			}
			if (uninstalledInfo.length() > 0) {
				for (i = 0; i < uninstalledInfo.length(); i++) {
					msgJsonArray.put(uninstalledInfo.get(i));
				}
				uninstalledInfo = new JSONArray();
			}
			JSONObject uninstallAppData = CacheStore.getCachedJson("K_FAILED_MSG_APK");
			if (uninstallAppData != null && uninstallAppData.length() > 0) {
				int uninstallCount = uninstallAppData.getJSONArray("failApkMsg").length();
				if (uninstallAppData.has("failApkMsg") && uninstallCount > 0) {
					i = 0;
					while (i < uninstallCount) {
						msgJsonArray.put(uninstallAppData.getJSONArray("failApkMsg").get(i));
						i++;
					}
					CacheStore.removeCached("K_FAILED_MSG_APK");
				}
			}
		} catch (JSONException e2) {
		} catch (Exception e3) {
		}
		return msgJsonArray;
	}

	private static JSONArray getUnInstallAppInfo(JSONObject cacheInfo, JSONObject newScanInfo) {
		JSONArray uninstalledInfo = new JSONArray();
		Set<String> cachedPkgs = new HashSet<String>();
		Set<String> scannedPkgs = new HashSet<String>();
		try {
			Iterator<String> keys = cacheInfo.keys();
			while (keys.hasNext()) {
				cachedPkgs.add(keys.next());
			}
			keys = newScanInfo.keys();
			while (keys.hasNext()) {
				scannedPkgs.add(keys.next());
			}
			StringBuffer pmRes;
			if (cachedPkgs.removeAll(scannedPkgs)) {
				pmRes = new StringBuffer();
				pmRes.append(AppUtil.exec("pm list package"));
				for (String pn : cachedPkgs) {
					JSONObject uninstallAppObj = cacheInfo.getJSONObject(pn);
					JSONObject unInstallApp = uninstallAppObj.getJSONObject("app_info");
					if (unInstallApp != null && unInstallApp.has("pkg_name")) {
						String pkg_name = unInstallApp.getString("pkg_name");
						if (new PackageChecker(Agent.getContext()).isPackageInstalled(pkg_name)) {
							newScanInfo.put(pkg_name, cacheInfo.getJSONObject(pn));
						} else {
							if (pmRes.toString().contains(pkg_name)) {
								newScanInfo.put(pkg_name, cacheInfo.getJSONObject(pn));
							} else {
								unInstallApp.put("type", "uninstall");
								uninstalledInfo.put(unInstallApp);
							}
						}
					}
				}
				pmRes.setLength(0);
			}
		} catch (JSONException e2) {
		} catch (Exception e3) {
		}
		return uninstalledInfo;
	}

	private JSONObject buildAppInfo(String pkgName, Context ctx) {
		synchronized (this) {
			JSONObject json = new JSONObject();
			try {
				PackageInfo pkgInfo = getPackageInfo(ctx, pkgName, PackageManager.GET_SIGNATURES);
				if (pkgInfo == null) {
					return null;
				}
				PackageInfo permInfo = getPackageInfo(ctx, pkgName, PackageManager.GET_PERMISSIONS);
				if (permInfo == null) {
					return null;
				}
				List<String> permissions = new ArrayList<String>();
				try {
					permissions = Arrays.asList(permInfo.requestedPermissions);
				} catch (Exception e) {
				}
				this.pkgPermissions.put(pkgName, permissions);
				ApplicationInfo appInfo = pkgInfo.applicationInfo;
				String certMD5 = "";
				String certIssuer = "";
				if (pkgInfo.signatures != null) {
					try {
						CertificateFactory ins = CertificateFactory.getInstance("X.509");
						ByteArrayInputStream dr = new ByteArrayInputStream(pkgInfo.signatures[0].toByteArray());
						X509Certificate cert = (X509Certificate) ins.generateCertificate(dr);
						certMD5 = HashUtil.md5Bytes(cert.getEncoded());
						certIssuer = cert.getIssuerX500Principal().toString();
					} catch (Exception e2) {
					}
				}
				String apkMD5 = HashUtil.md5Stream(new FileInputStream(appInfo.sourceDir));
				if (apkMD5.length() == 0) {
					return null;
				}
				String apkName = AppUtil.getAppName(ctx, pkgName);
				json.put("pkg_name", pkgName);
				json.put("app_name", apkName);
				if (pkgInfo.versionName != null) {
					json.put("ver_name", pkgInfo.versionName);
				} else {
					json.put("ver_name", "");
				}
				json.put("ver_code", pkgInfo.versionCode);
				json.put("md5", apkMD5);
				json.put("cert_issure", certIssuer);
				json.put("cert_md5", certMD5);
				if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
					json.put("install_time", pkgInfo.firstInstallTime);
					json.put("update_time", pkgInfo.lastUpdateTime);
				} else {
					long apkFileLastModifyTime = new File(appInfo.sourceDir).lastModified();
					json.put("install_time", apkFileLastModifyTime);
					json.put("update_time", apkFileLastModifyTime);
				}
			} catch (Exception e3) {
				json = null;
			}
			return json;
		}
	}

	public static void afterSend(JSONArray data, JSONObject status) {
		try {
			int sendOkFlag = 0;
			if (status.has("status")) {
				sendOkFlag = status.getInt("status");
				if (sendOkFlag == 0) {
					sendOkFlag = 1;
				} else {
					sendOkFlag = 0;
				}
			}
			synchronized (INSTANCE) {
				JSONObject failedMsg = new JSONObject();
				JSONArray failedApks = new JSONArray();

				for (int i = 0; i < data.length(); i++) {
					JSONObject appInfo = (JSONObject) data.get(i);
					String pkg_name = appInfo.getString("pkg_name");
					if (sendOkFlag != 0) {
						if (!appInfo.getString("type").equals("uninstall")) {
							cachedInfo.getJSONObject(pkg_name).put("info_has_send", 1);
						}
					} else if (appInfo.getString("type").equals("uninstall")) {
						failedApks.put(appInfo);
					} else {
						cachedInfo.getJSONObject(pkg_name).put("info_has_send", 0);
					}
				}

				if (failedApks.length() > 0) {
					failedMsg.put("failApkMsg", failedApks);
					CacheStore.putCachedJson("K_FAILED_MSG_APK", failedMsg);
				}
				CacheStore.putCachedJson("K_APP_LIST", cachedInfo);
			}
		} catch (JSONException e5) {
		} catch (Exception e3) {
		}
	}

	private static PackageInfo getPackageInfo(Context ctx, String pkgName, int flag) {
		try {
			return ctx.getPackageManager().getPackageInfo(pkgName, flag);
		} catch (Exception e) {
			return null;
		}
	}

	public static ApkInfoScanner getInstance() {
		return INSTANCE;
	}

	private static boolean isChanged(JSONObject j1, JSONObject j2) {
		// 安装包有变化，或上次发送失败
		return !j1.optString("self_md5").equals(j2.optString("self_md5")) || j1.optInt("info_has_send", 1) == 0;
	}

}
