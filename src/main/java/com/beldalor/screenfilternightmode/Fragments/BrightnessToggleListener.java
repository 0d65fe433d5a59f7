/*
 * Flips the brightness_enabled preference on each click of the brightness switch. The direction
 * comes from the stored flag, not the switch state; the listener then syncs the switch and shows a
 * toast naming the new setting.
 */
package com.beldalor.screenfilternightmode.Fragments;

import android.view.View;

import com.beldalor.screenfilternightmode.app.ScreenFilterApp;
import com.beldalor.screenfilternightmode.R;
import com.sdsmdg.tastytoast.TastyToast;

class BrightnessToggleListener implements View.OnClickListener {

    final FilterFragment owner;

    BrightnessToggleListener(FilterFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.prefs.getBoolean("brightness_enabled", false)) {
            owner.prefsEditor.putBoolean("brightness_enabled", false);
            owner.prefsEditor.commit();
            // Stopping and then starting makes a running service go through a fresh start with the
            // new flag. When the service is off, nothing is started and only the stored flag
            // changes.
            if (ScreenFilterApp.serviceRunning) {
                owner.stopFilter();
                owner.startFilter();
            }
            owner.brightnessSwitch.setChecked(false);
            TastyToast.makeText(owner.getActivity().getApplicationContext(), owner.getString(R.string.brightness_disabled_msg), 0, 4);
        } else {
            owner.prefsEditor.putBoolean("brightness_enabled", true);
            owner.prefsEditor.commit();
            if (ScreenFilterApp.serviceRunning) {
                owner.stopFilter();
                owner.startFilter();
            }
            owner.brightnessSwitch.setChecked(true);
            TastyToast.makeText(owner.getActivity().getApplicationContext(), owner.getString(R.string.brightness_enabled_msg), 0, 4);
        }
    }
}
