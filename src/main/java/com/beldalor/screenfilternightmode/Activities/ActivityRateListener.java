/*
 * Builds a Firebase Analytics bundle describing an app-rating click on behalf of MainActivity,
 * holding that activity as a field.
 */
package com.beldalor.screenfilternightmode.Activities;

import hotchemi.android.rate.OnClickButtonListener;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

class ActivityRateListener implements OnClickButtonListener
{
    final MainActivity activity;

    ActivityRateListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClickButton(int rating)
    {
        Bundle rateBundle = new Bundle();
        rateBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Rate App");
        // Appending an empty string turns the int into its decimal text, so a rating of 4 is
        // stored as "4".
        rateBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, rating + "");
        rateBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "App rate");
    }
}
