package com.beldalor.screenfilternightmode.Fragments;

import android.view.View;

import com.beldalor.screenfilternightmode.R;
import com.sdsmdg.tastytoast.TastyToast;

class BootToggleListener implements View.OnClickListener
{

    final FilterFragment activity;

    BootToggleListener(FilterFragment activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // An unset key counts as disabled, as FilterFragment and BootReceiver read it. Unlike the
        // notification toggle, nothing running is restarted here; the flag is only stored and shown
        // in the switch.
        if(this.activity.prefs.getBoolean("boot_enabled", false))
        {
            this.activity.prefsEditor.putBoolean("boot_enabled", false);
            this.activity.prefsEditor.commit();
            this.activity.bootSwitch.setChecked(false);
            TastyToast.makeText(this.activity.getActivity().getApplicationContext(), this.activity.getString(R.string.boot_disabled_msg), 0, 4);
        }
        else
        {
            this.activity.prefsEditor.putBoolean("boot_enabled", true);
            this.activity.prefsEditor.commit();
            this.activity.bootSwitch.setChecked(true);
            TastyToast.makeText(this.activity.getActivity().getApplicationContext(), this.activity.getString(R.string.boot_enabled_msg), 0, 4);
        }
    }
}
