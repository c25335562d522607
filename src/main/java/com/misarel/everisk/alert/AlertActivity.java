/*
 * Shows an alert passed as a JSON string in the intent extra "alertActionKey". onCreate parses it,
 * then builds a vertical layout holding a title, a body and a button labelled by the "action"
 * field, and a tap on the button finishes the activity. A missing extra or malformed JSON becomes
 * an empty object, so both texts come out empty and the button reads "OK".
 */
package com.misarel.everisk.alert;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 显示安全提示：标题、内容和一个动作按钮（点击关闭）
 */
public class AlertActivity extends Activity {

    /**
     * Package-private; AlertManagerTest reads these three views after the activity is set up.
     */
    TextView titleView;
    TextView bodyView;
    Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject alert;
        try {
            // A missing extra gives null and bad JSON is rejected; both throw here, and the catch
            // falls back to an empty object so optString yields empty text.
            alert = new JSONObject(getIntent().getStringExtra("alertActionKey"));
        } catch (Exception e) {
            alert = new JSONObject();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setText(alert.optString("title"));
        bodyView = new TextView(this);
        bodyView.setText(alert.optString("body"));
        actionButton = new Button(this);
        actionButton.setText(alert.optString("action", "OK"));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(titleView);
        layout.addView(bodyView);
        layout.addView(actionButton);
        setContentView(layout);
    }
}
