/*
 * Opens a 12-hour dark picker seeded with the current time, after setting pickerTarget to 0 so the
 * fragment's onTimeSet stores the result as the start time. The dialog is dismissed if the
 * activity pauses.
 */
package com.beldalor.screenfilternightmode.Fragments;

import android.view.View;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

class StartTimePickListener implements View.OnClickListener {

    final FilterFragment owner;

    StartTimePickListener(FilterFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.pickerTarget = 0;
        Calendar cal = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(owner,
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                false
        );
        tpd.setThemeDark(true);
        tpd.vibrate(false);
        tpd.dismissOnPause(true);
        tpd.show(owner.getActivity().getFragmentManager(), "Start time");
    }
}
