/*
 * Exercises FilterFragment together with NightService. The filter switch, sliders, mode radios and
 * notification and brightness toggles each store preferences and request a service start or stop.
 * The tests then drive the requested lifecycle through Phone's helpers and read back the overlay
 * colour, notifications and system brightness. Settings that NightService reads only in onCreate
 * need a stop followed by a new start before they show. Every check therefore follows a helper
 * call that ran the service's onCreate, onStartCommand or onDestroy.
 */
package com.beldalor.screenfilternightmode.Fragments;

import static com.beldalor.screenfilternightmode.Phone.overlay;
import static com.beldalor.screenfilternightmode.Phone.prefs;
import static com.beldalor.screenfilternightmode.Phone.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.widget.SeekBar;

import com.beldalor.screenfilternightmode.Activities.MainActivity;
import com.beldalor.screenfilternightmode.Phone;
import com.beldalor.screenfilternightmode.R;
import com.beldalor.screenfilternightmode.Services.NightService;
import com.beldalor.screenfilternightmode.app.ScreenFilterApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

    @Before
    public void newProcess() {
        // Static and shared by all tests in one JVM; a true left by an earlier test would read as
        // a service already running.
        ScreenFilterApp.serviceRunning = false;
    }

    static int overlayColour() {
        // NightService sets the background with setBackgroundColor, so it is a ColorDrawable
        // holding the exact ARGB the service computed.
        return ((ColorDrawable) overlay().getBackground()).getColor();
    }

    static void release(SeekBar slider, int progress) {
        slider.setProgress(progress);
        // setProgress alone never calls onStopTrackingTouch, and the fragment acts on release, so
        // the test calls the listener as a lifted finger would.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    @Test
    public void filterSwitchLaysTheOverlayInTheSavedColourAndRemovesIt() {
        // Saved percentages in advanced mode. The service doubles each one, so 40, 10, 20 and 30
        // become argb(80, 20, 40, 60).
        prefs().edit().putInt("alpha", 40).putInt("radio_choice", 1)
                .putInt("red", 10).putInt("green", 20).putInt("blue", 30).commit();
        FilterFragment screen = Phone.openFilterScreen();

        view(screen, R.id.switch_dimness).performClick();
        assertTrue(((SwitchCompat) view(screen, R.id.switch_dimness)).isChecked());
        // The switch stores filter_active before the service even exists.
        assertTrue(prefs().getBoolean("filter_active", false));
        // Switching on only requests the service; running it lets onCreate set the flag and
        // onStartCommand lay the overlay.
        ServiceController<NightService> service = Phone.runStartedService();
        assertTrue(ScreenFilterApp.serviceRunning);
        assertEquals(Color.argb(80, 20, 40, 60), overlayColour());

        // Switching off requests a stop, and the helper's destroy removes the overlay and clears
        // the flag.
        view(screen, R.id.switch_dimness).performClick();
        Phone.stopService(service);
        assertNull(overlay());
        assertFalse(ScreenFilterApp.serviceRunning);
        assertFalse(prefs().getBoolean("filter_active", true));
    }

    @Test
    public void releasingASliderRecoloursARunningFilterAndStartsNoneWhenOff() {
        FilterFragment screen = Phone.openFilterScreen();
        SeekBar dim = (SeekBar) view(screen, R.id.sb_dim);
        release(dim, 30);
        assertEquals(30, prefs().getInt("alpha", 0));
        // With the filter off, a release stores the value but requests no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        view(screen, R.id.switch_dimness).performClick();
        ServiceController<NightService> service = Phone.runStartedService();
        // While running, a release requests a new start command. Delivering it recolours the
        // overlay, with 45 % doubled to an alpha of 90.
        release(dim, 45);
        Phone.deliverStart(service);
        // Simple mode's fixed tint: red 50 %, twice that on the service's scale.
        assertEquals(Color.argb(90, 100, 0, 0), overlayColour());
    }

    @Test
    public void simpleAndAdvancedModeLockAndUnlockTheColourSlidersAndKeepTheChoice() {
        FilterFragment screen = Phone.openFilterScreen();
        SeekBar red = (SeekBar) view(screen, R.id.sb_red);
        // Simple mode is the default and fixes the colours, so the colour sliders start disabled.
        assertFalse(red.isEnabled());
        view(screen, R.id.radio_advanced).performClick();
        assertTrue(red.isEnabled());
        // radio_choice holds 0 for simple and 1 for advanced.
        assertEquals(1, prefs().getInt("radio_choice", 0));

        view(screen, R.id.switch_dimness).performClick();
        ServiceController<NightService> service = Phone.runStartedService();
        release(red, 20);
        Phone.deliverStart(service);
        // Red 20 % doubles to 40; the untouched dim slider leaves alpha at 0.
        assertEquals(Color.argb(0, 40, 0, 0), overlayColour());

        view(screen, R.id.radio_simple).performClick();
        Phone.deliverStart(service);
        assertFalse(red.isEnabled());
        // Back in simple mode, the next start command shows red at the fixed 100 again.
        assertEquals(Color.argb(0, 100, 0, 0), overlayColour());
        assertEquals(0, prefs().getInt("radio_choice", 1));

        // Reopened in simple mode, the screen keeps the same fixed tint.
        Phone.openFilterScreen();
        // Opening in simple mode stores the fixed red of 50 %.
        assertEquals(50, prefs().getInt("red", 0));
    }

    @Test
    public void notificationToggleRemovesTheNotificationOfARunningFilter() {
        FilterFragment screen = Phone.openFilterScreen();
        view(screen, R.id.switch_dimness).performClick();
        ServiceController<NightService> service = Phone.runStartedService();
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The posted notification's content intent opens MainActivity.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // The notification is posted only in onCreate, so the toggle's change shows only after the
        // stop and new start run below.
        view(screen, R.id.toggle_switch).performClick();
        Phone.stopService(service);
        Phone.runStartedService();
        assertFalse(((SwitchCompat) view(screen, R.id.toggle_switch)).isChecked());
        // The service runs again, now without any notification.
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(ScreenFilterApp.serviceRunning);
    }

    @Test
    public void brightnessToggleLowersTheBrightnessUntilTheFilterStops() {
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // Automatic mode at 180 differs from the forced values, so a correct restore can be told
        // apart.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 180);
        FilterFragment screen = Phone.openFilterScreen();
        view(screen, R.id.switch_dimness).performClick();
        ServiceController<NightService> service = Phone.runStartedService();

        // Brightness is also changed only in onCreate, hence the same stop and restart.
        view(screen, R.id.toggle_brightness).performClick();
        Phone.stopService(service);
        service = Phone.runStartedService();
        assertEquals(0, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        // Switching off destroys the service, which writes back the mode and level it saved when
        // created.
        view(screen, R.id.switch_dimness).performClick();
        Phone.stopService(service);
        assertEquals(180, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void brightnessStaysWithoutTheWriteSettingsPermission() {
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 180);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(),
                AppOpsManager.MODE_ERRORED);
        prefs().edit().putBoolean("brightness_enabled", true).commit();
        // The service is built directly, without the fragment, since only its own permission check
        // is under test.
        Robolectric.buildService(NightService.class).create().startCommand(0, 0);
        assertEquals(180, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
    }
}
