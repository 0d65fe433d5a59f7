/*
 * Splash screen that makes sure the app can draw over other apps and write system settings before
 * opening MainActivity. onCreate sets up crash reporting and analytics, hides the action bar, then
 * calls checkPermissionsAndProceed. On API 23 and up, a missing permission brings a dialog whose
 * OK button calls requestSettingsPermissions, and the settings screens report back through
 * onActivityResult. Every launch path posts the shared launchRunnable with a delay, and that
 * runnable returns early once the activity is finishing.
 */
package com.beldalor.screenfilternightmode.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beldalor.screenfilternightmode.R;
import com.beldalor.screenfilternightmode.app.ScreenFilterApp;
import com.sdsmdg.tastytoast.TastyToast;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class SplashScreenActivity extends AppCompatActivity
{
    final String tag = "SplashScreen";

    /**
     * These request codes tell the two settings screens apart in onActivityResult, so they must
     * stay distinct.
     */
    final int overlayRequestCode = 1;
    final int writeSettingsRequestCode = 2;

    private FirebaseAnalytics analytics;

    /**
     * A single instance is shared by all launch paths; after the first run finishes the activity,
     * later runs return early.
     */
    Runnable launchRunnable = new LaunchMainRunnable(this);

    public void requestSettingsPermissions()
    {
        // When both permissions are missing, both screens are started back to back, and each
        // reports separately to onActivityResult under its own request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!Settings.canDrawOverlays(this))
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())), overlayRequestCode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!Settings.System.canWrite(this))
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName())), writeSettingsRequestCode);
    }
    public void checkPermissionsAndProceed()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (Settings.canDrawOverlays(this) && Settings.System.canWrite(this))
            {
                // With both permissions held, the launch is posted 100 ms later on this thread's
                // looper rather than run inline.
                new Handler().postDelayed(launchRunnable, 100);
            }
            else
            {
                new LovelyStandardDialog(this)
                .setTopColorRes(R.color.colorPrimaryDark)
                .setButtonsColorRes(R.color.colorAccent)
                .setIcon(R.drawable.ic_info_outline_white_36dp)
                .setTitle(R.string.permissions)
                .setMessage(R.string.permissions_summary)
                .setPositiveButton(android.R.string.ok, new PermissionClickListener(this))
                .show()
                ;
            }
        }
        else //No need to take permissions here. Just launch main activity
        {
            new Handler().postDelayed(launchRunnable, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Refusing the overlay permission ends the flow: a toast, an analytics event, then finish
        // without launching MainActivity.
        if (requestCode == overlayRequestCode)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (!Settings.canDrawOverlays(this))
                {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.permission_denied), 1, 3);

                    Bundle permissionBundle = ScreenFilterApp.buildEventBundle(
                            "Overlay permission denied", tag, "Permission");

                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, permissionBundle);

                    finish();
                }
                else
                {
                    // The overlay is now granted, so the launch is posted 400 ms later.
                    new Handler().postDelayed(launchRunnable, 400);
                }
            }
        }

        if (requestCode == writeSettingsRequestCode)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // A write-settings refusal only shows a toast; with the overlay held, launch either
                // way.
                if (!Settings.System.canWrite(this))
                {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.write_permission_denied),
                            1, 3);

                    //Write settings access is not mandatory
                }
                if (Settings.canDrawOverlays(this))
                    new Handler().postDelayed(launchRunnable, 400);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Crashlytics is registered before the other setup steps, so a crash in them can be
        // reported.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_splash_screen);

        // analytics must be assigned before checkPermissionsAndProceed and the catch below, since
        // both the catch and onActivityResult call logEvent on it.
        analytics = FirebaseAnalytics.getInstance(this);

        // getSupportActionBar returns null when the theme has no action bar; the catch logs that
        // and sends an analytics event instead of crashing.
        try
        {
            getSupportActionBar().hide();
        }
        catch (Exception e)
        {
            Log.e(tag, "Action bar error");

            Bundle eventBundle = ScreenFilterApp.buildEventBundle(e.getMessage(), tag, "Action Bar error");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventBundle);
        }

        //Initial point of the permission taking procedure
        checkPermissionsAndProceed();
    }
}
