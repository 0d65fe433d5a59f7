/*
 * Each click flips the fragment's in-memory filterActive flag, sets dimSwitch to match it, and
 * then calls the fragment's stopFilter or startFilter; no preference is written here.
 */
package com.beldalor.screenfilternightmode.Fragments;

import android.view.View;

//toggle between off/on and corresponding event
class NightModeToggleListener implements View.OnClickListener
{

    final FilterFragment owner;

    NightModeToggleListener(FilterFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // The fragment's field, not the switch state, decides which way this click goes.
        if(this.owner.filterActive)
        {
            this.owner.filterActive = false;
            this.owner.dimSwitch.setChecked(false);
            this.owner.stopFilter();
        }
        else
        {
            this.owner.filterActive = true;
            this.owner.dimSwitch.setChecked(true);
            this.owner.startFilter();
        }
    }
}
