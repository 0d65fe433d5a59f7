package com.beldalor.screenfilternightmode.Fragments;

import android.view.View;

import com.beldalor.screenfilternightmode.R;
import com.sdsmdg.tastytoast.TastyToast;

class BootToggleListener implements View.OnClickListener
{

    final FilterFragment owner;

    BootToggleListener(FilterFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // An unset key counts as disabled, as FilterFragment and BootReceiver read it. Unlike the
        // notification toggle, nothing running is restarted here; the flag is only stored and shown
        // in the switch.
        if(this.owner.prefs.getBoolean("boot_enabled", false))
        {
            this.owner.prefsEditor.putBoolean("boot_enabled", false);
            this.owner.prefsEditor.commit();
            this.owner.bootSwitch.setChecked(false);
            TastyToast.makeText(this.owner.getActivity().getApplicationContext(), this.owner.getString(R.string.boot_disabled_msg), 0, 4);
        }
        else
        {
            this.owner.prefsEditor.putBoolean("boot_enabled", true);
            this.owner.prefsEditor.commit();
            this.owner.bootSwitch.setChecked(true);
            TastyToast.makeText(this.owner.getActivity().getApplicationContext(), this.owner.getString(R.string.boot_enabled_msg), 0, 4);
        }
    }
}
