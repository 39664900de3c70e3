/*
 * Checks NotificationHelper's prompt when notifications are off for the app:
 * checkAndShowNotifyDialog must show an AlertDialog, and its positive button must start the app
 * notification settings screen for this package.
 */
package com.lorvonix.lib.im.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * With notifications off the prompt shows, and its button opens the app's notification
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void promptShowsWhenNotificationsAreOffAndOpensTheirSettings() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Robolectric's NotificationManager shadow makes the app look as if its notifications were
        // disabled, the only case in which the prompt is expected.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);

        new NotificationHelper().checkAndShowNotifyDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings intent must carry the app's own package in EXTRA_APP_PACKAGE so the screen
        // opens on this app.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
