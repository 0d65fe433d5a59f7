/*
 * Each click on the notification switch inverts the stored notification_enabled preference and
 * commits it. When ScreenFilterApp.serviceRunning is set, it then restarts the filter through the
 * fragment's stopFilter and startFilter, and finally updates the switch and shows a toast.
 */
package com.beldalor.screenfilternightmode.Fragments;

import android.view.View;

import com.beldalor.screenfilternightmode.R;
import com.beldalor.screenfilternightmode.app.ScreenFilterApp;
import com.sdsmdg.tastytoast.TastyToast;

class NotificationToggleListener implements View.OnClickListener
{

    final FilterFragment owner;

    NotificationToggleListener(FilterFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // An unset key counts as enabled, so the first click on a fresh install turns
        // notifications off.
        if(this.owner.prefs.getBoolean("notification_enabled", true))
        {
            this.owner.prefsEditor.putBoolean("notification_enabled", false);
            // commit() writes synchronously, so the new value is already stored when the restart
            // below runs.
            this.owner.prefsEditor.commit();
            // restart the running filter so the notification change takes effect
            if(ScreenFilterApp.serviceRunning)
            {
                this.owner.stopFilter();
                this.owner.startFilter();
            }
            this.owner.notificationSwitch.setChecked(false);
            TastyToast.makeText(this.owner.getActivity().getApplicationContext(), this.owner.getString(R.string.notification_disabled_msg), 0, 4);
        }
        else
        {
            this.owner.prefsEditor.putBoolean("notification_enabled", true);
            this.owner.prefsEditor.commit();
            // As in the other branch, the restart happens only while the service flag says the
            // filter is running.
            if(ScreenFilterApp.serviceRunning)
            {
                this.owner.stopFilter();
                this.owner.startFilter();
            }
            this.owner.notificationSwitch.setChecked(true);
            TastyToast.makeText(this.owner.getActivity().getApplicationContext(), this.owner.getString(R.string.notification_enabled_msg), 0, 4);
        }
    }
}
