/*
 * Turns the scheduled filter start on or off when its switch is clicked, deciding from the
 * isAlarmStartSet preference rather than the switch state. Turning it off clears the flag and
 * cancels the AlarmStartReceiver broadcast. Turning it on needs a start time already picked; it
 * then schedules that broadcast for the next occurrence of the stored hour and minute and confirms
 * with a toast.
 */
package com.beldalor.screenfilternightmode.Fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.beldalor.screenfilternightmode.R;
import com.beldalor.screenfilternightmode.Receivers.AlarmStartReceiver;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.Calendar;

class StartAlarmToggleListener implements View.OnClickListener {

    final FilterFragment owner;

    StartAlarmToggleListener(FilterFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Logs the stored flag on each click under the fragment's ALARM tag.
        Log.e(owner.logTag, owner.prefs.getBoolean("isAlarmStartSet", false) + " value");
        if (owner.prefs.getBoolean("isAlarmStartSet", false)) {
            owner.startAlarmSwitch.setChecked(false);
            owner.prefsEditor.putBoolean("isAlarmStartSet", false);
            owner.prefsEditor.commit();
            AlarmManager alarmManager = (AlarmManager) owner.getActivity().getSystemService(owner.getActivity().ALARM_SERVICE);
            // Must match the scheduled intent for the cancel to take effect
            Intent alarmIntent = new Intent(owner.getActivity(), AlarmStartReceiver.class);
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(owner.getActivity(), 2, alarmIntent, 0);
            alarmManager.cancel(alarmPendingIntent);
        } else {
            // An unset time shows as a stored label still equal to the time-not-chosen string, the
            // same fallback onCreateView displays.
            String textCheck = owner.prefs.getString("start_txt", owner.getString(R.string.time_not_chosen));
            Log.e(owner.logTag, textCheck + " " + owner.startAlarmSwitch.isChecked());
            // The switch is checked at once and unchecked again below when no time exists, so in
            // that case it ends off.
            owner.startAlarmSwitch.setChecked(true);
            if (!textCheck.equals(owner.getString(R.string.time_not_chosen))) {
                owner.prefsEditor.putBoolean("isAlarmStartSet", true);
                owner.prefsEditor.commit();

                AlarmManager startAlarm = (AlarmManager) owner.getActivity().getSystemService(owner.getActivity().ALARM_SERVICE);
                Intent intent = new Intent(owner.getActivity(), AlarmStartReceiver.class);
                // Uses request code 2 and the same receiver as onTimeSet, so this replaces any
                // alarm the picker set instead of adding a second one.
                PendingIntent startPi = PendingIntent.getBroadcast(owner.getActivity(), 2, intent, 0);

                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, owner.startHour);
                c.set(Calendar.MINUTE, owner.startMinute);
                c.set(Calendar.SECOND, 0);
                // Moves to tomorrow when the time has already passed today: at 08:00 with a start
                // of 07:30, the alarm goes to 07:30 the next day.
                if (c.before(Calendar.getInstance())) c.add(Calendar.DATE, 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    startAlarm.setExact(AlarmManager.RTC, c.getTimeInMillis(), startPi);
                else startAlarm.set(AlarmManager.RTC, c.getTimeInMillis(), startPi);
                TastyToast.makeText(owner.getActivity().getApplicationContext(), owner.getString(R.string.alarm_scheduled), 0, 1);
            } else {
                owner.startAlarmSwitch.setChecked(false);
                TastyToast.makeText(owner.getActivity().getApplicationContext(), owner.getString(R.string.time_not_chosen), 0, 4);
            }
        }
    }

}
