/*
 * Tracks the blue slider. Each progress change updates blueValue and its percent label. Releasing
 * the thumb stores the value, hands NightService twice the value and restarts the service if it is
 * running.
 */
package com.beldalor.screenfilternightmode.Fragments;

import android.widget.SeekBar;

import com.beldalor.screenfilternightmode.app.ScreenFilterApp;
import com.beldalor.screenfilternightmode.Services.NightService;

class BlueSeekListener implements SeekBar.OnSeekBarChangeListener {

    final FilterFragment owner;

    BlueSeekListener(FilterFragment owner){
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        owner.blueValue = progress;
        owner.blueValueText.setText(progress + " %");

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        owner.prefsEditor.putInt("blue", owner.blueValue);
        // For example, a slider at 25 sets NightService.blue to 50.
        NightService.blue = owner.blueValue * 2;
        owner.prefsEditor.commit();
        if (ScreenFilterApp.serviceRunning) {
            owner.startFilter();
        }
    }
}
