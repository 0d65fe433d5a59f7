package com.beldalor.screenfilternightmode.Activities;

import android.content.Intent;

/**
 * Opens MainActivity and finishes the splash so Back does not return to it.
 */
class LaunchMainRunnable implements Runnable
{
    final SplashScreenActivity activity;

    LaunchMainRunnable(SplashScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Each granted permission's result posts a launch; the first one finishes the splash.
        if (activity.isFinishing()) return;
        Intent mainIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(mainIntent);

        activity.finish(); // Destroy Splash Screen
    }
}
