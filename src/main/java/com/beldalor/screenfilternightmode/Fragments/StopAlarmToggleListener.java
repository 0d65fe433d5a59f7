/*
 * Turns the scheduled filter pause on or off when its switch is clicked, using the isAlarmStopSet
 * preference to decide. Turning it off clears the flag and cancels the AlarmPauseReceiver
 * broadcast under request code 1. Turning it on needs a stop time already picked; it then
 * schedules that broadcast at the next occurrence of the stored stop hour and minute and shows a
 * toast.
 */
package com.beldalor.screenfilternightmode.Fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.beldalor.screenfilternightmode.R;
import com.beldalor.screenfilternightmode.Receivers.AlarmPauseReceiver;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.Calendar;

class StopAlarmToggleListener implements View.OnClickListener {

    final FilterFragment owner;

    StopAlarmToggleListener(FilterFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.prefs.getBoolean("isAlarmStopSet", false)) {
            owner.stopAlarmSwitch.setChecked(false);
            owner.prefsEditor.putBoolean("isAlarmStopSet", false);
            owner.prefsEditor.commit();
            AlarmManager alarmManager = (AlarmManager) owner.getActivity().getSystemService(owner.getActivity().ALARM_SERVICE);
            // Must match the scheduled intent for the cancel to take effect
            Intent alarmIntent = new Intent(owner.getActivity(), AlarmPauseReceiver.class);
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(owner.getActivity(), 1, alarmIntent, 0);
            alarmManager.cancel(alarmPendingIntent);
        } else {
            String textCheck = owner.prefs.getString("stop_txt", owner.getString(R.string.time_not_chosen));
            // A stored stop label still equal to the time-not-chosen text means no stop time has
            // been picked, so the flag stays off and the switch is unchecked.
            if (!textCheck.equals(owner.getString(R.string.time_not_chosen))) {
                owner.prefsEditor.putBoolean("isAlarmStopSet", true);
                owner.prefsEditor.commit();
                owner.stopAlarmSwitch.setChecked(true);
                AlarmManager alarmManager = (AlarmManager) owner.getActivity().getSystemService(owner.getActivity().ALARM_SERVICE);
                Intent intentOff = new Intent(owner.getActivity(), AlarmPauseReceiver.class);

                // Uses the same receiver and request code 1 as onTimeSet, so scheduling here
                // replaces an alarm set from the picker.
                PendingIntent pi = PendingIntent.getBroadcast(owner.getActivity(), 1, intentOff, 0);

                Calendar c2 = Calendar.getInstance();
                c2.set(Calendar.HOUR_OF_DAY, owner.stopHour);
                c2.set(Calendar.MINUTE, owner.stopMinute);
                c2.set(Calendar.SECOND, 0);
                // A time already past today rolls to tomorrow: at 06:00 with a stop of 05:45, the
                // alarm lands on 05:45 the next day.
                if (c2.before(Calendar.getInstance())) c2.add(Calendar.DATE, 1);
                // From KitKat on, setExact keeps the exact minute; older versions use set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    alarmManager.setExact(AlarmManager.RTC, c2.getTimeInMillis(), pi);
                else
                    alarmManager.set(AlarmManager.RTC, c2.getTimeInMillis(), pi);
                TastyToast.makeText(owner.getActivity().getApplicationContext(), owner.getString(R.string.alarm_scheduled), 0, 1);
            } else {
                owner.stopAlarmSwitch.setChecked(false);
                TastyToast.makeText(owner.getActivity().getApplicationContext(), owner.getString(R.string.time_not_chosen), 0, 4);
            }
        }
    }
}
