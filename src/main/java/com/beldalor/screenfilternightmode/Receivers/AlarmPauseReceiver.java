/*
 * Turns the filter off when the stop alarm fires. It marks it off in the shared preferences and in
 * the static running flag, then stops NightService, whose onDestroy removes the overlay and
 * notification and restores brightness.
 */
package com.beldalor.screenfilternightmode.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.beldalor.screenfilternightmode.app.ScreenFilterApp;
import com.beldalor.screenfilternightmode.Services.NightService;

/**
 * The stop alarm: the counterpart of AlarmStartReceiver.
 */
public class AlarmPauseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // commit() writes synchronously, so the flag is stored before the service is stopped.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("filter_active", false);
        editor.commit();
        // Cleared at once rather than waiting for onDestroy, so AlarmStartReceiver's check reads
        // the filter as off right away.
        ScreenFilterApp.serviceRunning = false;
        context.stopService(new Intent(context, NightService.class));
    }
}
