/*
 * Checks that AlertManager.verify returns false for an empty title, and that for a full alert it
 * returns true and starts AlertActivity. That activity's three views then show the title, body and
 * action text from the intent.
 */
package com.misarel.everisk.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertManagerTest {

    /** verify starts the alert activity, which shows title, body and action. */
    @Test
    public void verifyShowsAlertActivity() {
        Application app = RuntimeEnvironment.getApplication();
        AlertManager.init(app);
        assertFalse(AlertManager.getInstance().verify("", "body", "OK"));
        assertTrue(AlertManager.getInstance().verify("Risk", "Device is rooted", "Close"));
        // Idling the main looper runs work posted to the main thread, so the start has been
        // recorded before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), intent.getComponent().getClassName());

        // setup runs onCreate with the captured intent, so the extra it carries becomes the shown
        // texts.
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        assertEquals("Risk", activity.titleView.getText().toString());
        assertEquals("Device is rooted", activity.bodyView.getText().toString());
        assertEquals("Close", activity.actionButton.getText().toString());
    }
}
