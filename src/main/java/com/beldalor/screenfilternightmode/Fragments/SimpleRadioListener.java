/*
 * Returns the filter screen to simple mode. It checks the simple radio, locks the colour sliders,
 * stores the fixed colour 50, 0, 0 with mode 0, and restarts the service if the filter was marked
 * active.
 */
package com.beldalor.screenfilternightmode.Fragments;

import android.view.View;

import com.beldalor.screenfilternightmode.Services.NightService;

class SimpleRadioListener implements View.OnClickListener {

    final FilterFragment owner;

    SimpleRadioListener(FilterFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
            owner.simpleRadio.setChecked(true);
            owner.advancedRadio.setChecked(false);
            owner.redSeekBar.setEnabled(false);
            owner.blueSeekBar.setEnabled(false);
            owner.greenSeekBar.setEnabled(false);
            owner.prefsEditor.putInt("red", 50);
            owner.prefsEditor.putInt("blue", 0);
            owner.prefsEditor.putInt("green", 0);
            owner.prefsEditor.putInt("radio_choice", 0);
            owner.prefsEditor.commit();
            if (owner.filterActive) {
                owner.startFilter();
                // These values are doubled like the seek listeners' values, so 100 matches the
                // stored red of 50.
                NightService.red = 100;
                NightService.green = 0;
                NightService.blue = 0;
            }

    }
}
