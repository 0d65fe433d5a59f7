/*
 * Checks SplashScreenActivity's permission flow, with permission states set through Robolectric
 * shadows of Settings and AppOpsManager. With the overlay and write-settings permissions both
 * held, it launches MainActivity without a dialog. Otherwise, OK on its dialog opens the settings
 * screen of each missing permission for a result, code 1 for the overlay and 2 for write settings.
 * A refused overlay ends the splash with a toast and no launch. A refused write-settings
 * permission only warns, and the launch still goes ahead.
 */
package com.beldalor.screenfilternightmode.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.beldalor.screenfilternightmode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * The splash reads this state on each check, so a test can grant the permission between
     * starting the settings screen and delivering its result.
     */
    static void holdWriteSettings(boolean held) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(),
                held ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Opens the splash and presses OK on its permissions dialog. */
    static SplashScreenActivity pressOk() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        return splash;
    }

    static int mainLaunches(SplashScreenActivity splash) {
        // Idling 400 ms lets any launch posted to the main looper run before the started
        // activities are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        int launches = 0;
        // Drains every started intent; other activities are skipped, and a second MainActivity
        // launch would count as 2.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; )
            if (new ComponentName(splash, MainActivity.class).equals(started.getComponent())) launches++;
        return launches;
    }

    @Test
    public void bothPermissionsHeldLaunchesMainAtOnce() {
        ShadowSettings.setCanDrawOverlays(true);
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // Nothing missing, so the permissions dialog is skipped altogether.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, mainLaunches(splash));
        // The splash finishes after handing over to MainActivity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void okOpensTheSettingsScreenOfEachMissingPermissionAndLaunchesMainOnceBothAreGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        holdWriteSettings(false);
        SplashScreenActivity splash = pressOk();
        ShadowActivity device = shadowOf(splash);
        // The screen started last lies on top and comes first.
        ShadowActivity.IntentForResult writeSettings = device.getNextStartedActivityForResult();
        ShadowActivity.IntentForResult overlay = device.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.intent.getAction());
        // The request codes are how the splash tells the two results apart.
        assertEquals(1, overlay.requestCode);
        assertEquals(2, writeSettings.requestCode);

        // Both are granted before the results arrive, so the splash's checks on each result see
        // them held.
        holdWriteSettings(true);
        ShadowSettings.setCanDrawOverlays(true);
        device.receiveResult(writeSettings.intent, Activity.RESULT_OK, null);
        device.receiveResult(overlay.intent, Activity.RESULT_OK, null);
        // Two results, yet one launch: MainActivity starts once both are granted, not once per
        // result.
        assertEquals(1, mainLaunches(splash));
    }

    @Test
    public void overlayRefusalWarnsAndClosesWithoutLaunching() {
        ShadowSettings.setCanDrawOverlays(false);
        SplashScreenActivity splash = pressOk();
        // The overlay screen is the only one started; cancelling it leaves the permission missing.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(splash.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertEquals(0, mainLaunches(splash));
    }

    @Test
    public void writeSettingsRefusalWarnsAndStillLaunchesWithTheOverlayHeld() {
        ShadowSettings.setCanDrawOverlays(true);
        holdWriteSettings(false);
        SplashScreenActivity splash = pressOk();
        ShadowActivity.IntentForResult writeSettings = shadowOf(splash).getNextStartedActivityForResult();
        // With the overlay held, only the write-settings screen was started.
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
        shadowOf(splash).receiveResult(writeSettings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(splash.getString(R.string.write_permission_denied), ShadowToast.getTextOfLatestToast());
        // The warning is about write settings alone; with the overlay held, the launch still goes
        // ahead.
        assertEquals(1, mainLaunches(splash));
    }
}
