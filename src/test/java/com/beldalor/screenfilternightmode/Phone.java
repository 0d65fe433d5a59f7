/*
 * Stands in for the system around NightService, because Robolectric only records the app's service
 * starts and stops on the application shadow. Each helper takes the next recorded intent, checks
 * that it names NightService, and then drives a ServiceController by hand. Calls must follow the
 * app's own order: runStartedService for the first start, deliverStart for later starts to that
 * same service, and stopService after the app has asked for a stop. A helper called out of turn
 * fails the assertion or throws on a null intent.
 */
package com.beldalor.screenfilternightmode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.beldalor.screenfilternightmode.Activities.MainActivity;
import com.beldalor.screenfilternightmode.Fragments.FilterFragment;
import com.beldalor.screenfilternightmode.Services.NightService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Plays the system's part for the tests: opens the main screen, and runs and stops the NightService
 * that the app asks for, which Robolectric only records.
 */
public class Phone {

    /**
     * The same default preferences the app gets for its context, so tests can set values before
     * opening screens and read them afterwards.
     */
    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** MainActivity opened as the splash opens it, and the filter screen it shows. */
    public static FilterFragment openFilterScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The screen stops a filter that is not active; the system ignores that stop when none runs.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) ;
        return (FilterFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static View view(FilterFragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    static Intent forNightService(Intent intent) {
        // Fails the test if the intent is for another component; a null intent throws a
        // NullPointerException instead.
        assertEquals(NightService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Creates the service that the app started last, with its start command. */
    public static ServiceController<NightService> runStartedService() {
        Intent intent = forNightService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Passes no flags and start id 0 to onStartCommand.
        return Robolectric.buildService(NightService.class, intent).create().startCommand(0, 0);
    }

    /** Hands a running service the start command that the app sent it last. */
    public static void deliverStart(ServiceController<NightService> service) {
        forNightService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Reuses the running controller, so onStartCommand runs again without another onCreate.
        service.startCommand(0, 0);
    }

    /** Destroys the service once the app has asked to stop it. */
    public static void stopService(ServiceController<NightService> service) {
        forNightService(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        service.destroy();
    }

    /** The view laid over other apps, or null. */
    public static View overlay() {
        WindowManager windowManager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        // getViews lists every view added through the window manager; only one with
        // TYPE_APPLICATION_OVERLAY params is the filter over other apps, and the first such view
        // is returned.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews())
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) return view;
        return null;
    }
}
