/*
 * Clears MainActivity's flagActive field whenever it is run, acting on the activity it was built
 * with.
 */
package com.beldalor.screenfilternightmode.Activities;

class ResetFlagRunnable implements Runnable
{
    final MainActivity activity;

    ResetFlagRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.flagActive = false;
    }
}
