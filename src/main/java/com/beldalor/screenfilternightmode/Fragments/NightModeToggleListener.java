package com.beldalor.screenfilternightmode.Fragments;

import android.view.View;

//toggle between off/on and corresponding event
class NightModeToggleListener implements View.OnClickListener
{

    final FilterFragment activity;

    NightModeToggleListener(FilterFragment activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // filterActive decides the direction. The switch is set to match it before the filter
        // starts or stops, so one tap flips both.
        if(this.activity.filterActive)
        {
            this.activity.filterActive = false;
            this.activity.dimSwitch.setChecked(false);
            this.activity.stopFilter();
        }
        else
        {
            this.activity.filterActive = true;
            this.activity.dimSwitch.setChecked(true);
            this.activity.startFilter();
        }
    }
}
