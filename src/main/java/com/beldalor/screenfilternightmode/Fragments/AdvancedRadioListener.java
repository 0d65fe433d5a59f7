/*
 * Switches the filter screen to advanced mode when its radio button is clicked: it unlocks the
 * three colour sliders, records mode 1 under radio_choice and restarts the filter service if the
 * filter was marked active.
 */
package com.beldalor.screenfilternightmode.Fragments;

import android.view.View;

class AdvancedRadioListener implements View.OnClickListener {

    final FilterFragment owner;

    AdvancedRadioListener(FilterFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
            owner.redSeekBar.setEnabled(true);
            owner.blueSeekBar.setEnabled(true);
            owner.greenSeekBar.setEnabled(true);
            owner.advancedRadio.setChecked(true);
            owner.simpleRadio.setChecked(false);
            owner.prefsEditor.putInt("radio_choice", 1);
            owner.prefsEditor.commit();
            if (owner.filterActive) {
                owner.startFilter();
            }
    }
}
