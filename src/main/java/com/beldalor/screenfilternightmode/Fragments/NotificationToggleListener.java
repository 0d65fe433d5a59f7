package com.beldalor.screenfilternightmode.Fragments;

import android.view.View;

import com.beldalor.screenfilternightmode.R;
import com.beldalor.screenfilternightmode.app.ScreenFilterApp;
import com.sdsmdg.tastytoast.TastyToast;

class NotificationToggleListener implements View.OnClickListener
{

    final FilterFragment activity;

    NotificationToggleListener(FilterFragment activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // A missing key counts as enabled, so on a fresh install the first tap turns notifications
        // off.
        if(this.activity.prefs.getBoolean("notification_enabled", true))
        {
            this.activity.prefsEditor.putBoolean("notification_enabled", false);
            // commit() writes synchronously, so the new value is stored before a running filter is
            // stopped and restarted.
            this.activity.prefsEditor.commit();
            // restart the running filter so the notification change takes effect
            if(ScreenFilterApp.serviceRunning)
            {
                this.activity.stopFilter();
                this.activity.startFilter();
            }
            this.activity.notificationSwitch.setChecked(false);
            TastyToast.makeText(this.activity.getActivity().getApplicationContext(), this.activity.getString(R.string.notification_disabled_msg), 0, 4);
        }
        else
        {
            this.activity.prefsEditor.putBoolean("notification_enabled", true);
            this.activity.prefsEditor.commit();
            // Nothing is restarted when no filter runs. The setting is only stored for the next
            // start.
            if(ScreenFilterApp.serviceRunning)
            {
                this.activity.stopFilter();
                this.activity.startFilter();
            }
            this.activity.notificationSwitch.setChecked(true);
            TastyToast.makeText(this.activity.getActivity().getApplicationContext(), this.activity.getString(R.string.notification_enabled_msg), 0, 4);
        }
    }
}
