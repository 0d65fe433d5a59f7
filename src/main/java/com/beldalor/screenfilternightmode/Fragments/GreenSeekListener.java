/*
 * Tracks the green slider. Moving it updates greenValue and its percent label. Releasing it stores
 * the value under green, sets NightService.green to twice the value and restarts a running
 * service.
 */
package com.beldalor.screenfilternightmode.Fragments;

import android.widget.SeekBar;

import com.beldalor.screenfilternightmode.app.ScreenFilterApp;
import com.beldalor.screenfilternightmode.Services.NightService;

class GreenSeekListener implements SeekBar.OnSeekBarChangeListener {

    final FilterFragment owner;

    GreenSeekListener(FilterFragment owner){
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        owner.greenValue = progress;
        owner.greenValueText.setText(progress + " %");

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        owner.prefsEditor.putInt("green", owner.greenValue);
        // A slider at 30, for example, gives NightService.green 60.
        NightService.green = owner.greenValue * 2;
        owner.prefsEditor.commit();
        if (ScreenFilterApp.serviceRunning) {
            owner.startFilter();
        }

    }
}
