/*
 * Drives the whole launch flow under Robolectric in one test, with the test playing the device's
 * part at each step. Both permissions start refused, so the splash must ask for them. The test
 * clicks the splash dialog's positive button and takes the two settings intents it starts for a
 * result. It switches each permission on before handing back that screen's result, then runs the
 * splash's delayed work and opens MainActivity from the intent it started. print then walks the
 * view tree recursively, and the decor view is drawn into a bitmap.
 */
package com.beldalor.screenfilternightmode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldalor.screenfilternightmode.Activities.MainActivity;
import com.beldalor.screenfilternightmode.Activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: plays the device for the app under Robolectric. It opens the launcher activity with
 * both permissions missing, grants them on the two settings screens as a user would, follows the
 * started intent into MainActivity, prints the main screen's controls and writes its picture to
 * target/main-screen.png. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // Overlay drawing is refused through ShadowSettings and write-settings through the app-op
        // mode for this uid and package, so the splash takes the path that asks for both.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), pkg, AppOpsManager.MODE_ERRORED);

        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowActivity device = shadowOf(splash);
        // The write-settings screen, started last, lies on top: the user answers it first.
        Intent writeSettingsScreen = device.getNextStartedActivityForResult().intent;
        // The second call takes the other intent, the overlay screen started before it.
        Intent overlayScreen = device.getNextStartedActivityForResult().intent;
        // The grant comes before the result is delivered, so anything the splash checks on that
        // result already sees the permission allowed.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        device.receiveResult(writeSettingsScreen, Activity.RESULT_OK, null);
        ShadowSettings.setCanDrawOverlays(true);
        device.receiveResult(overlayScreen, Activity.RESULT_OK, null);
        // Moves the main looper's clock 400 ms ahead, so work the splash posted with a delay up to
        // that runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // Other started intents may come first, so the loop drops them until one names
        // MainActivity; if the queue runs out, getNextStartedActivity gives null and getComponent
        // throws.
        Intent started = device.getNextStartedActivity();
        while (!new ComponentName(splash, MainActivity.class).equals(started.getComponent()))
            started = device.getNextStartedActivity();
        // Built from the splash's intent so MainActivity sees its extras; setup runs create,
        // start, resume and visible, which lays the decor view out with a real size.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        System.out.println("Main screen of " + main.getTitle() + ":");
        View screen = main.getWindow().getDecorView();
        print(screen);

        // The size comes from the laid-out decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must exist or the
        // stream throws; PNG is lossless, so the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }

    /**
     * Depth-first walk that prints one line per control; a container prints nothing itself, and a
     * view that matches no branch is skipped.
     */
    static void print(View view) {
        String state = view.isEnabled() ? "" : " (locked)";
        // CompoundButton is itself a TextView, so its branch must come before the TextView one, or
        // checkboxes would print as plain text.
        if (view instanceof CompoundButton)
            System.out.println("  [" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] "
                    + ((CompoundButton) view).getText() + state);
        else if (view instanceof SeekBar)
            System.out.println("  slider " + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((SeekBar) view).getProgress() + " %" + state);
        else if (view instanceof TextView && view.getId() != View.NO_ID)
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
