/*
 * Lays FilterFragment into R.id.container and swaps in HelpFragment on the back stack when the
 * help item is chosen. onBackPressed reads two things: the back-stack count and flagActive, which
 * it sets itself and which ResetFlagRunnable later clears. The android-rate prompt is wired up on
 * every creation, and it only shows once the library's own launch and day counts are met.
 */
package com.beldalor.screenfilternightmode.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.beldalor.screenfilternightmode.Fragments.FilterFragment;
import com.beldalor.screenfilternightmode.Fragments.HelpFragment;
import com.beldalor.screenfilternightmode.R;

import hotchemi.android.rate.AppRate;

/**
 * Shows FilterFragment, and HelpFragment from the menu. On the filter screen a first back only
 * warns; a second one within the delay leaves.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * In milliseconds: a second back 2 s after the first no longer leaves, as MainActivityTest
     * shows.
     */
    final int exitDelay = 2000;

    /**
     * Set by a first back on the filter screen; ResetFlagRunnable clears it after exitDelay.
     */
    boolean flagActive;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only on a fresh start: after recreation the fragment manager restores the container's
        // fragment, and adding another would put a second filter screen on top.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, new FilterFragment()).commit();

        // monitor() counts this launch before the check on the next line; with eight launches
        // stored, the second creation brings the count to ten and the dialog shows.
        AppRate.with(this).setOnClickButtonListener(new ActivityRateListener(this)).monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_help)
        {
            // The back-stack entry lets back restore the filter screen, and its non-zero count
            // makes onBackPressed skip the exit warning on the help screen.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HelpFragment())
                    .addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // A pending warning or the help screen: the default handling then finishes the activity or
        // pops back to the filter screen.
        if (flagActive || getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            super.onBackPressed();
            return;
        }
        flagActive = true;
        Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();
        // Clears flagActive once exitDelay has passed, so a later back warns again instead of
        // leaving.
        new Handler().postDelayed(new ResetFlagRunnable(this), exitDelay);
    }
}
