/*
 * Covers the schedule. Picking a start or stop time on FilterFragment shows and saves its text,
 * hour and minute, then arms an AlarmManager alarm for the next such time of day. Start alarms use
 * request code 2 on AlarmStartReceiver, and stop alarms code 1 on AlarmPauseReceiver. Each toggle
 * refuses without a saved time and otherwise arms or cancels its alarm. Firing the alarms runs the
 * receivers, which start or stop NightService, and a boot broadcast with boot_enabled starts the
 * filter and re-arms the saved alarms.
 */
package com.beldalor.screenfilternightmode.Fragments;

import static com.beldalor.screenfilternightmode.Phone.prefs;
import static com.beldalor.screenfilternightmode.Phone.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.beldalor.screenfilternightmode.Phone;
import com.beldalor.screenfilternightmode.R;
import com.beldalor.screenfilternightmode.Receivers.AlarmPauseReceiver;
import com.beldalor.screenfilternightmode.Receivers.AlarmStartReceiver;
import com.beldalor.screenfilternightmode.Services.NightService;
import com.beldalor.screenfilternightmode.app.ScreenFilterApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Before
    public void newProcess() {
        // AlarmStartReceiver starts the service only while this flag reads false, so a value left
        // by another test would skip the start.
        ScreenFilterApp.serviceRunning = false;
    }

    static ShadowAlarmManager alarms() {
        // getNextScheduledAlarm takes alarms off the shadow's list in the order they were armed,
        // while peekNextScheduledAlarm only looks.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    /** Takes the next alarm and checks its receiver, request code and time of day. */
    static ShadowAlarmManager.ScheduledAlarm assertAlarm(Class<?> receiver, int requestCode, int hour, int minute) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The PendingIntent's saved intent names the receiver the alarm will broadcast to.
        assertEquals(receiver.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(requestCode, shadowOf(alarm.operation).getRequestCode());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, time.get(Calendar.MINUTE));
        // The next such time: a time of day already past today is armed for tomorrow.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // At most one day ahead, so the alarm never lands on a later day.
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        return alarm;
    }

    /** Picks a time as the picker's dialog reports it, after a tap on the time's row opened it. */
    static void pick(FilterFragment screen, int row, String dialogTag, int hour, int minute) {
        // The tap shows a picker dialog fragment under its tag in the activity's platform fragment
        // manager; idling runs that show.
        view(screen, row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getActivity().getFragmentManager().findFragmentByTag(dialogTag));
        // The hour and minute go straight to the fragment's callback, as the dialog would pass
        // them on OK.
        screen.onTimeSet(null, hour, minute, 0);
    }

    @Test
    public void pickingTimesShowsSavesAndArmsEachAlarm() {
        FilterFragment screen = Phone.openFilterScreen();
        pick(screen, R.id.starttime_select, "Start time", 21, 5);
        // 21:05 is shown in 12-hour form, and that same text is saved as start_txt for a reopened
        // screen.
        assertEquals("9:05 PM", ((TextView) view(screen, R.id.start_time)).getText().toString());
        assertEquals("9:05 PM", prefs().getString("start_txt", null));
        assertEquals(21, prefs().getInt("start_hr", 0));
        // Picking arms the alarm at once, even with the toggle still off.
        assertAlarm(AlarmStartReceiver.class, 2, 21, 5);

        pick(screen, R.id.stoptime_select, "Stop time", 0, 30);
        // Hour 0 reads as 12 in the 12-hour form.
        assertEquals("12:30 AM", ((TextView) view(screen, R.id.stop_time)).getText().toString());
        assertEquals(30, prefs().getInt("stop_min", 0));
        assertAlarm(AlarmPauseReceiver.class, 1, 0, 30);
    }

    /** The toggle refuses without a time, then arms the picked time and cancels it again. */
    static void checkToggle(int toggle, int row, String dialogTag, Class<?> receiver, int requestCode) {
        FilterFragment screen = Phone.openFilterScreen();
        SwitchCompat alarmSwitch = (SwitchCompat) view(screen, toggle);
        // No time is saved yet, so the switch springs back, warns and arms nothing.
        alarmSwitch.performClick();
        assertFalse(alarmSwitch.isChecked());
        assertEquals(screen.getString(R.string.time_not_chosen), ShadowToast.getTextOfLatestToast());
        assertNull(alarms().peekNextScheduledAlarm());

        // Midnight has always passed today.
        pick(screen, row, dialogTag, 0, 0);
        assertAlarm(receiver, requestCode, 0, 0);
        // With a time saved, switching on arms the same alarm again and confirms with a toast.
        alarmSwitch.performClick();
        assertTrue(alarmSwitch.isChecked());
        assertEquals(screen.getString(R.string.alarm_scheduled), ShadowToast.getTextOfLatestToast());
        assertAlarm(receiver, requestCode, 0, 0);

        // The pick re-arms the alarm, and switching off then cancels it, leaving nothing queued.
        pick(screen, row, dialogTag, 0, 0);
        alarmSwitch.performClick();
        assertFalse(alarmSwitch.isChecked());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void startAlarmToggleArmsOrCancelsItsAlarm() {
        checkToggle(R.id.switch_starttime, R.id.starttime_select, "Start time", AlarmStartReceiver.class, 2);
    }

    @Test
    public void stopAlarmToggleArmsOrCancelsItsAlarm() {
        checkToggle(R.id.switch_stoptime, R.id.stoptime_select, "Stop time", AlarmPauseReceiver.class, 1);
    }

    @Test
    public void afterReopeningTheTogglesArmTheSavedTimes() {
        // Saved times as an earlier run leaves them; the toggles arm from these values without any
        // pick.
        prefs().edit().putInt("start_hr", 22).putInt("start_min", 15).putString("start_txt", "10:15 PM")
                .putInt("stop_hr", 6).putInt("stop_min", 10).putString("stop_txt", "6:10 AM").commit();
        FilterFragment screen = Phone.openFilterScreen();
        view(screen, R.id.switch_starttime).performClick();
        assertAlarm(AlarmStartReceiver.class, 2, 22, 15);
        view(screen, R.id.switch_stoptime).performClick();
        assertAlarm(AlarmPauseReceiver.class, 1, 6, 10);
    }

    @Test
    public void theStartAlarmStartsTheFilterAndTheStopAlarmStopsIt() throws Exception {
        FilterFragment screen = Phone.openFilterScreen();
        pick(screen, R.id.starttime_select, "Start time", 20, 0);
        // send() fires the alarm's broadcast, and idling delivers it to AlarmStartReceiver.
        assertAlarm(AlarmStartReceiver.class, 2, 20, 0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("filter_active", false));
        // The receiver only requested the service; running it lets onCreate set the flag.
        ServiceController<NightService> service = Phone.runStartedService();
        assertTrue(ScreenFilterApp.serviceRunning);

        pick(screen, R.id.stoptime_select, "Stop time", 6, 0);
        // The stop receiver stores filter_active as false and requests the stop; destroying the
        // service then removes the overlay.
        assertAlarm(AlarmPauseReceiver.class, 1, 6, 0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean("filter_active", true));
        Phone.stopService(service);
        assertFalse(ScreenFilterApp.serviceRunning);
        assertNull(Phone.overlay());
    }

    @Test
    public void bootSwitchStoresItsFlagFromAFreshInstall() {
        FilterFragment screen = Phone.openFilterScreen();
        view(screen, R.id.toggle_boot).performClick();
        // Boot is off on a fresh install, so one tap turns it on and confirms with a toast.
        assertTrue(prefs().getBoolean("boot_enabled", false));
        assertTrue(((SwitchCompat) view(screen, R.id.toggle_boot)).isChecked());
        assertEquals(screen.getString(R.string.boot_enabled_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootStartsTheFilterAndReArmsTheSavedAlarms() {
        prefs().edit().putBoolean("boot_enabled", true)
                .putBoolean("isAlarmStartSet", true).putInt("start_hr", 0).putInt("start_min", 1)
                .putBoolean("isAlarmStopSet", true).putInt("stop_hr", 0).putInt("stop_min", 0).commit();
        // Idling delivers the broadcast to the receiver registered for boot, which starts the
        // filter and arms both saved alarms.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Phone.runStartedService();
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(notifications).getNotification(10));
        // Both times have passed today (after 0:01), so both alarms wait for tomorrow.
        assertAlarm(AlarmPauseReceiver.class, 1, 0, 0);
        // The stop alarm came off the list first, so it was armed before the start alarm.
        assertAlarm(AlarmStartReceiver.class, 2, 0, 1);
    }
}
