/*
 * Restores the night filter's saved state whenever a broadcast arrives. If the saved preference
 * allows it, it starts NightService and posts a notification that reopens MainActivity. It then
 * re-arms each saved daily alarm, stop first and then start. For each alarm it reads the saved
 * hour and minute, finds the next time they occur, and schedules a one-shot RTC broadcast to
 * AlarmPauseReceiver or AlarmStartReceiver. All settings are read fresh from the default shared
 * preferences on each onReceive.
 */
package com.beldalor.screenfilternightmode.Receivers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.beldalor.screenfilternightmode.Activities.MainActivity;
import com.beldalor.screenfilternightmode.R;
import com.beldalor.screenfilternightmode.Services.NightService;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

    final String tag = "BootReceiver";
    SharedPreferences prefs;


    /**
     * Posts under notification id 10, so a later post replaces an earlier one instead of stacking;
     * tapping it opens MainActivity on top of its declared parent stack.
     */
    public void showBootNotification(Context cont) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(cont)
                        .setContentTitle(cont.getString(R.string.app_name))
                        .setContentText(cont.getString(R.string.boot_completed));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.logo_noti);
        } else {
            mBuilder.setSmallIcon(R.drawable.logo_noti_jb);
        }
        Intent resultIntent = new Intent(cont, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(cont);
        stackBuilder.addParentStack(MainActivity.class);

        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
        // its extras.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, android.app.PendingIntent.FLAG_UPDATE_CURRENT);


        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager)
                cont.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(10, mBuilder.build());
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // This defaults to false, so the service is not started until the preference has been
        // saved as true.
        boolean bootStart = prefs.getBoolean("boot_enabled", false);
        if (bootStart) {
            context.startService(new Intent(context, NightService.class));
            showBootNotification(context);
        }

        boolean isStartSet = prefs.getBoolean("isAlarmStartSet", false);
        if (prefs.getBoolean("isAlarmStopSet", false)) {
            int hour_stop = prefs.getInt("stop_hr", 0);
            int min_stop = prefs.getInt("stop_min", 0);
            AlarmManager alarmManagerStop = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intentStop = new Intent(context, AlarmPauseReceiver.class);
            // Request code 1 keeps this pending intent apart from the start alarm's code 2. An
            // identical intent gets the existing pending intent back, so setting it again replaces
            // the earlier alarm rather than adding a second one.
            PendingIntent pendingIntentStop = PendingIntent.getBroadcast(context, 1, intentStop, 0);

            // The next saved hour and minute, e.g. 23:30:00: tomorrow's if that time already passed
            // today.
            Calendar calendarStop = Calendar.getInstance();
            calendarStop.set(Calendar.HOUR_OF_DAY, hour_stop);
            calendarStop.set(Calendar.MINUTE, min_stop);
            calendarStop.set(Calendar.SECOND, 0);
            if (calendarStop.before(Calendar.getInstance())) calendarStop.add(Calendar.DATE, 1);

            // From KitKat on, plain set may be batched and delayed, so setExact is used there. RTC
            // does not wake the device, so the alarm is delivered at the next wake after the
            // trigger time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManagerStop.setExact(AlarmManager.RTC, calendarStop.getTimeInMillis(), pendingIntentStop);
            } else
                alarmManagerStop.set(AlarmManager.RTC, calendarStop.getTimeInMillis(), pendingIntentStop);

        }
        if (isStartSet) {
            int hour_start = prefs.getInt("start_hr", 0);
            int min_start = prefs.getInt("start_min", 0);

            AlarmManager alarmManagerStart = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intentStart = new Intent(context, AlarmStartReceiver.class);
            PendingIntent pendingIntentStart = PendingIntent.getBroadcast(context, 2, intentStart, 0);

            // The start time follows the same next-occurrence rule as the stop time: with a saved
            // start of 07:00 read at 22:00, today's 07:00 has passed, so the alarm lands at 07:00
            // tomorrow.
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.set(Calendar.HOUR_OF_DAY, hour_start);
            calendarStart.set(Calendar.MINUTE, min_start);
            calendarStart.set(Calendar.SECOND, 0);
            if (calendarStart.before(Calendar.getInstance())) calendarStart.add(Calendar.DATE, 1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManagerStart.setExact(AlarmManager.RTC, calendarStart.getTimeInMillis(), pendingIntentStart);
            } else
                alarmManagerStart.set(AlarmManager.RTC, calendarStart.getTimeInMillis(), pendingIntentStart);
        }
    }
}
