/*
 * Holds all of the filter's live state, built in onCreate and undone in onDestroy. onCreate flags
 * the service as running and loads the four saved slider values. If enabled, it posts an ongoing
 * notification that opens MainActivity, and it may save the system brightness before forcing it
 * down. onStartCommand adds the full-screen overlay only on the first start and recolours it on
 * every start. onDestroy clears the flag, removes the overlay and notification, and restores the
 * brightness only if onCreate changed it.
 */
package com.beldalor.screenfilternightmode.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.WindowManager;

import com.beldalor.screenfilternightmode.Activities.MainActivity;
import com.beldalor.screenfilternightmode.R;
import com.beldalor.screenfilternightmode.app.ScreenFilterApp;

/**
 * Lays the tinted, dimming overlay over other apps while it runs. Each start command recolours the
 * overlay from the static values, which the sliders set before they restart the service.
 */
public class NightService extends Service {
    /**
     * Posting and cancelling use the same id, so onDestroy removes exactly the notification
     * onCreate posted.
     */
    final int notificationId = 1;

    /**
     * Twice the slider's percentage, 0 to 200.
     */
    public static int alpha, red, green, blue;

    View overlay;
    WindowManager windowManager;
    SharedPreferences prefs;

    /**
     * The brightness mode and level found at the start, put back when the service stops; mode -1
     * means the brightness was not changed.
     */
    int savedBrightnessMode = -1, savedBrightness;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ScreenFilterApp.serviceRunning = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Slider values are percentages and Color.argb takes 0 to 255, so doubling maps 100 % to
        // 200 and the overlay never turns fully opaque.
        alpha = prefs.getInt("alpha", 0) * 2;
        red = prefs.getInt("red", 0) * 2;
        green = prefs.getInt("green", 0) * 2;
        blue = prefs.getInt("blue", 0) * 2;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Defaults to true, so a fresh install shows the notification. setOngoing keeps it from
        // being swiped away while the filter runs.
        if (prefs.getBoolean("notification_enabled", true)) {
            PendingIntent mainIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.logo_noti : R.drawable.logo_noti_jb)
                    .setOngoing(true)
                    .setContentIntent(mainIntent);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
        }

        // Brightness changes only when enabled, which is off by default. From Android 6.0 on, it
        // also needs the write-settings permission. Without both, savedBrightnessMode stays -1 and
        // onDestroy leaves the settings alone.
        if (prefs.getBoolean("brightness_enabled", false)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this))) {
            ContentResolver resolver = getContentResolver();
            // Manual mode is forced before the level, so the 0 written next is the level in
            // effect. A test starting from automatic at 180 sees manual at 0 while running, then
            // automatic at 180 after the stop.
            savedBrightnessMode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            savedBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Added only once; later start commands, sent when a slider is released, only recolour
        // this view, so restarts never stack a second overlay.
        if (overlay == null) {
            overlay = new View(this);
            // From Android 8.0 apps must use TYPE_APPLICATION_OVERLAY for windows over other apps;
            // older releases use the system overlay type.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            // Full screen, neither focusable nor touchable, so keys and touches pass to the apps
            // below. TRANSLUCENT lets the alpha blend with them.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(overlay, params);
        }
        overlay.setBackgroundColor(Color.argb(alpha, red, green, blue));
        // START_STICKY has the system recreate the service after it is killed, and onCreate then
        // reloads the colours from the preferences.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ScreenFilterApp.serviceRunning = false;
        // overlay stays null if no start command ran, leaving nothing to remove.
        if (overlay != null) windowManager.removeView(overlay);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
        // Puts back the mode and level read in onCreate; -1 means they were never changed.
        if (savedBrightnessMode != -1) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, savedBrightnessMode);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, savedBrightness);
        }
        super.onDestroy();
    }
}
