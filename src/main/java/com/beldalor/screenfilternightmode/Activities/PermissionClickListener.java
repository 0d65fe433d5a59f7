/*
 * Forwards a click, such as the splash screen dialog's OK button, to requestSettingsPermissions,
 * which opens the system screens for missing permissions.
 */
package com.beldalor.screenfilternightmode.Activities;

import android.view.View;

class PermissionClickListener implements View.OnClickListener
{
    final SplashScreenActivity activity;

    PermissionClickListener(SplashScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.requestSettingsPermissions();
    }
}
