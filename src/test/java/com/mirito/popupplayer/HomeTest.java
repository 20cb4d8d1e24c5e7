/*
 * Covers the launcher-to-home path and the home screen's permission and start-button handling.
 * openHome runs Splace_Activity, follows the intent it starts into MainActivity, and clears the
 * home screen's started-activity queue so later checks see only what the test triggers. Each test
 * first resets the static SettingsPrefs instance and the ad configs. Tests that depend on the
 * overlay permission set it through ShadowSettings.
 */
package com.mirito.popupplayer;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import app.settings.SettingsPrefs;

import com.mirito.MyVideoInputGallery.BucketActivity;
import com.mirito.popupplayer.Activity.MainActivity;
import com.mirito.popupplayer.localad.Splace_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    static final int DENIED = PackageManager.PERMISSION_DENIED;
    static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    @Before
    public void reset() {
        // These statics survive from one test to the next in the same JVM, so they are cleared
        // here.
        SettingsPrefs.instance = null;
        Splace_Activity.adConfigs.clear();
    }

    static MainActivity openHome() {
        Splace_Activity launcher = Robolectric.setupActivity(Splace_Activity.class);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Building with next hands the launcher's intent and extras to the home screen.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    @Test
    public void launcherOpensHomeWhichAsksForStorageAndPhoneState() {
        MainActivity home = openHome();
        // Both permissions are requested in one call, storage first.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void deniedPermissionShowsRationaleOrCloses() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity home = openHome();
        // With a rationale allowed for phone state, a denial shows the explanation dialog instead
        // of closing the screen.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        // 102 is passed as the request code. Storage is granted and phone state denied.
        home.onRequestPermissionsResult(102, new String[]{WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE}, new int[]{GRANTED, DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.read_phone_state_permission_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(home.isFinishing());
        // The negative button leads to the app's details settings page. Idling the main looper
        // lets the work the click posted run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false);
        // No rationale and a storage denial: the home screen shows a toast and finishes.
        home.onRequestPermissionsResult(102, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{DENIED});
        assertEquals("Permission needed to use App", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void startWithoutOverlayPermissionOffersItsSettingsScreen() {
        // Without overlay permission, Start shows a dialog whose negative button is labelled
        // SETTINGS and leads to the overlay-permission settings.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity home = openHome();
        home.findViewById(R.id.btn_start).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SETTINGS", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void startWithOverlayPermissionOpensFolders() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity home = openHome();
        home.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BucketActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes this fail if the extra is missing, so the extra must be
        // present and false.
        assertFalse(next.getBooleanExtra("fullscreenmode", true));
    }
}
