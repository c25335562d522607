package com.misarel.everisk.checkers.udidsync;

import com.misarel.everisk.checkers.ConfigurableChecker;
import android.provider.Settings;

import com.misarel.everisk.Agent;

import org.json.JSONObject;

/**
 * Reports the device's ANDROID_ID as its udid.
 */
public class UdidSyncChecker extends ConfigurableChecker {
    public UdidSyncChecker() {
        super("udid_sync", 10);
    }

    @Override
    public final void execute() {
        try {
            JSONObject json = new JSONObject();
            json.put("udid", Settings.Secure.getString(Agent.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            report("upload", "udid_sync", json.toString());
        } catch (Exception e) {
        }
    }
}
