/*
 * Turns the filter on when the start alarm fires. It stores filter_active as true and starts
 * NightService unless the static flag says it already runs. The service's onCreate sets that flag
 * and loads the saved colours, and its onStartCommand lays the overlay.
 */
package com.beldalor.screenfilternightmode.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.beldalor.screenfilternightmode.app.ScreenFilterApp;
import com.beldalor.screenfilternightmode.Services.NightService;

public class AlarmStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Start","called");
        // commit() writes synchronously, so the flag is stored before the service is started.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("filter_active", true);
        editor.commit();
        // When the static flag says the service runs, only the stored flag changes.
        if(!ScreenFilterApp.serviceRunning){
            Intent start=new Intent(context,NightService.class);
            // On a running service startService would only deliver another start command, so the
            // check above avoids a needless recolour.
            context.startService(start);
        }
    }
}
