/*
 * Drives MainActivity under Robolectric. The first test seeds preferences and checks that
 * FilterFragment shows each saved value along with its dialog. The next two check help navigation
 * through the menu and back stack, and the two-press exit with its timed reset. The last resets
 * android-rate and seeds its counters so that the prompt appears on the launch that meets its
 * conditions. Fragment commits and delayed posts run only when a test idles the main looper, and
 * the tests do so exactly where that matters.
 */
package com.beldalor.screenfilternightmode.Activities;

import static com.beldalor.screenfilternightmode.Phone.prefs;
import static com.beldalor.screenfilternightmode.Phone.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldalor.screenfilternightmode.Fragments.FilterFragment;
import com.beldalor.screenfilternightmode.Fragments.HelpFragment;
import com.beldalor.screenfilternightmode.Phone;
import com.beldalor.screenfilternightmode.R;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithTheFilterControlsInTheSavedStatesAndTheInfoDialog() {
        // One saved value per control: alpha 40 on the dim slider, and radio_choice 1 for advanced
        // mode, which enables the colour sliders. Then green 20, boot on, the notification off,
        // and an armed start alarm with its text. No stop time is saved.
        prefs().edit().putInt("alpha", 40).putInt("radio_choice", 1).putInt("green", 20)
                .putBoolean("boot_enabled", true).putBoolean("notification_enabled", false)
                .putBoolean("isAlarmStartSet", true).putString("start_txt", "9:05 PM").commit();
        FilterFragment screen = Phone.openFilterScreen();
        assertEquals(40, ((SeekBar) view(screen, R.id.sb_dim)).getProgress());
        assertEquals("40 %", ((TextView) view(screen, R.id.val_dim)).getText().toString());
        assertTrue(((CompoundButton) view(screen, R.id.radio_advanced)).isChecked());
        assertTrue(view(screen, R.id.sb_green).isEnabled());
        assertEquals(20, ((SeekBar) view(screen, R.id.sb_green)).getProgress());
        assertTrue(((SwitchCompat) view(screen, R.id.toggle_boot)).isChecked());
        assertFalse(((SwitchCompat) view(screen, R.id.toggle_switch)).isChecked());
        assertFalse(((SwitchCompat) view(screen, R.id.toggle_brightness)).isChecked());
        assertTrue(((SwitchCompat) view(screen, R.id.switch_starttime)).isChecked());
        assertEquals("9:05 PM", ((TextView) view(screen, R.id.start_time)).getText().toString());
        // With no stop_txt saved, the stop row shows the not-chosen text.
        assertEquals(screen.getString(R.string.time_not_chosen), ((TextView) view(screen, R.id.stop_time)).getText().toString());
        // The latest dialog is the one the filter screen opened with.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMenuItemOpensHelpAndBackReturns() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // clickMenuItem goes through onOptionsItemSelected and returns true when the item was
        // handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_help));
        // commit() only schedules the replace; idling runs it before the container is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HelpFragment);
        // With one back-stack entry this pops to the filter screen instead of warning, so the
        // activity keeps running.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FilterFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aSecondBackWithinTheDelayLeavesAndOneAfterItStays() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // No back-stack entry and no flag, so the first press only warns.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        // No idle has run, so the reset posted for 2000 ms is still pending and the flag still
        // stands.
        main.onBackPressed();
        assertTrue(main.isFinishing());

        main = Robolectric.setupActivity(MainActivity.class);
        main.onBackPressed();
        // Idling 2 s runs the posted reset, so the next press warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void theRatePromptShowsOnceItsConditionsAreMet() throws Exception {
        // A new process: android-rate keeps the context of its first caller for good.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        // The field is private, so its access must be opened before it can be cleared.
        singleton.setAccessible(true);
        singleton.set(null, null);
        // android-rate's own defaults: ten launches, ten days after the install, which its own
        // settings record: here eight launches, ten days ago.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", new Date().getTime() - Duration.ofDays(10).toMillis())
                .putInt("android_rate_launch_times", 8).commit();
        // onCreate's monitor() makes this the ninth launch, still short of ten, so no dialog.
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The tenth launch, with ten days passed, meets both defaults and the dialog shows.
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
