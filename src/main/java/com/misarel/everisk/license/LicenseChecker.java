/*
 * Decides whether the SDK may keep running, based on a license that is either cached under
 * K_LICENSE or requested from the server. checkLicense uses the cached copy when present and
 * checks its end_time. Otherwise it sends a request through report and polls for the reply, which
 * the callback records by setting licensed and checking. execute stores the outcome in
 * licenseValid; when it is false, it switches the agent off and stops every other registered
 * checker.
 */
package com.misarel.everisk.license;

import com.misarel.everisk.checkers.BaseChecker;
import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.checkers.DefaultConfigChecker;
import com.misarel.everisk.transport.callback.ResponseCallback;
import com.misarel.everisk.util.CacheStore;
import com.misarel.everisk.Agent;
import com.misarel.everisk.checkers.CheckerManager;
import com.misarel.everisk.transport.callback.CallbackDispatcher;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * License校验器
 */
public final class LicenseChecker extends DefaultConfigChecker {

    private static LicenseChecker instance = null;

    public static JSONObject localLicense = null;

    public static boolean licenseValid = false;

    private final String name2;

    private volatile boolean licensed;

    private volatile boolean checking;


    private CountDownLatch latch;

    private ResponseCallback listener;

    /**
     * Compares against the device clock; a missing, malformed or past end time all give false.
     */
    private static boolean checkExpiry(String endTime) {
        // end_time 为 "yyyy-MM-dd HH:mm:ss"；无法解析视为过期
        try {
            long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(endTime).getTime();
            return System.currentTimeMillis() < end;
        } catch (Exception e) {
            return false;
        }
    }

    private LicenseChecker() {
        super("license");
        this.name2 = "license";
        licensed = false;
        checking = false;
        latch = null;

        this.listener = new ResponseCallback() {
            @Override
            public final void onFailure(CheckerMsg paramCheckMessage) {
            }

            @Override
            public final void onSuccess(CheckerMsg message) {
                // 服务端返回 license 时缓存，否则为拒绝
                try {
                    JSONObject reply = new JSONObject(message.getPayload());
                    JSONObject license = reply.optJSONObject("license");
                    // A license counts when it has no end_time or one still in the future. A reply
                    // without a license object means refusal.
                    licensed = license != null && (!license.has("end_time") || checkExpiry(license.getString("end_time")));
                    if (licensed) {
                        CacheStore.putCachedJson("K_LICENSE", license);
                    }
                } catch (Exception e) {
                    licensed = false;
                }
                // Set even when parsing failed, so the polling loop stops on any successful reply.
                // onFailure leaves it unset, so polling continues.
                checking = true;
            }
        };
    }

    public final boolean checkLicense() {
        localLicense = CacheStore.getCachedJson("K_LICENSE");
        boolean valid = true;
        if (localLicense == null) {
            // 本地没有缓存的license，向服务端请求，最多重试3次
            long count = 0L;
            while (true) {
                // Up to three requests, sleeping 1, 2 and 3 seconds after each unanswered one,
                // about 6 seconds in all.
                if (++count > 3L) break;
                this.refresh();
                if (this.checking) return this.licensed;

                try {
                    Thread.sleep(1000L * count);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            new StringBuilder("Local license: ").append(localLicense.toString());
            // 已经存在本地缓存的license，检查是否过期
            try {
                // A cached license without end_time is treated as valid.
                if (localLicense.has("end_time")) {
                    String endTime = localLicense.getString("end_time");
                    valid = checkExpiry(endTime);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return valid;
    }

    public static LicenseChecker getInstance() {
        synchronized (LicenseChecker.class) {
            if (instance == null) {
                instance = new LicenseChecker();
            }
            return instance;
        }
    }

    private void refresh() {
        // Registers the callback under the inherited name field, which is also "license". Each
        // refresh registers it again, and stop removes it.
        CallbackDispatcher.addCallback(listener, name);
        report("download", "license", "{}");
    }

    @Override
    public final String getName() {
        // Returns the separate name2 field, which the registry uses as this checker's key.
        return name2;
    }

    @Override
    public final void execute() {
        licenseValid = checkLicense();
        // Agent.setRunning needs init to have run. After it, every other checker in the shared
        // static map is stopped.
        if (!licenseValid) {
            // License 无效：停止代理和全部检测
            Agent.setRunning(false);
            for (BaseChecker checker : CheckerManager.checkers.values()) {
                if (checker != this) {
                    checker.stop();
                }
            }
        }
    }

    @Override
    public final void stop() {
        // Removes the response callback that refresh registered.
        CallbackDispatcher.removeCallback(listener, name);
    }
}
