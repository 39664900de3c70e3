/*
 * Drives PermissionHelper.showPermissionGuideDialog for RECORD_AUDIO through its positive button
 * in two cases. askThroughTheDialog shows the dialog, clicks the button and idles the main looper.
 * permissionStore opens the KV store of module "im" named "permission", where the helper keeps a
 * per-key flag recording an earlier request. With the permission granted, the flag ends up true
 * and no screen opens. With the flag already set and no grant, the app details settings screen
 * starts.
 */
package com.lorvonix.lib.im.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lorvonix.lib.kv.KVStorage;
import com.mb.framework.MBModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The guide dialog asks for the permission; a grant is remembered and nothing more happens, a
 * denial after an earlier request opens the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * Passed to the helper and read back from the store, so both sides must use the same key.
     */
    private static final String KEY = "has_request_record_audio";

    @Test
    public void grantIsRememberedAndOpensNothing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Granted before the dialog shows, so the click has nothing left to ask for.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        askThroughTheDialog(activity);

        assertTrue(permissionStore().get(KEY, false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void denialAfterAnEarlierRequestOpensTheSettings() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Marks an earlier request; the permission itself stays ungranted in this test.
        permissionStore().put(KEY, true);

        askThroughTheDialog(activity);

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    private static void askThroughTheDialog(Activity activity) {
        PermissionHelper.showPermissionGuideDialog(activity, " needs the microphone", KEY,
                Manifest.permission.RECORD_AUDIO);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the click run before the test inspects the store or started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KVStorage permissionStore() {
        return MBModule.of("im").kvStorage("permission");
    }
}
