/*
 * Starts the alert activity class named by DataFiles on the main thread. It passes title, body and
 * action packed together as one JSON string.
 */
package com.misarel.everisk.alert;

import android.content.Intent;
import android.os.Bundle;

import com.misarel.everisk.util.DataFiles;

import org.json.JSONObject;

final class AlertRunnable implements Runnable {
    final AlertManager manager;
    final String title;
    final String body;
    final String action;

    AlertRunnable(AlertManager alertManager, String title, String body, String action) {
        this.manager = alertManager;
        this.title = title;
        this.body = body;
        this.action = action;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent(manager.context, DataFiles.getAlertActivityClass());
            // NEW_TASK is needed because the stored context may be a non-activity context, and
            // Android starts activities from such a context only with this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle params = new Bundle();

            JSONObject json = new JSONObject();
            json.put("title", title);
            json.put("body", body);
            json.put("action", action);

            params.putString("alertActionKey", json.toString());
            intent.putExtras(params);

            manager.context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, for example the activity not being found, is only printed and the alert
            // is dropped.
            e.printStackTrace();
        }
    }
}
