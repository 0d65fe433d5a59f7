/*
 * Builds the main settings screen for the screen filter and keeps it in step with
 * SharedPreferences and the static flags of ScreenFilterApp and NightService. onCreateView loads
 * stored values into the widgets and wires one small listener object per control; those listeners
 * reach back into this fragment's package-private fields and call startFilter or stopFilter. A
 * time pick starts in StartTimePickListener or StopTimePickListener, which set pickerTarget, and
 * ends in onTimeSet, which stores the time and schedules the start or pause alarm. onResume
 * re-reads the service flag and alarm preferences so the switches match changes made while the
 * screen was hidden.
 */
package com.beldalor.screenfilternightmode.Fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.beldalor.screenfilternightmode.app.ScreenFilterApp;
import com.beldalor.screenfilternightmode.R;
import com.beldalor.screenfilternightmode.Receivers.AlarmPauseReceiver;
import com.beldalor.screenfilternightmode.Receivers.AlarmStartReceiver;
import com.beldalor.screenfilternightmode.Services.NightService;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;

import java.util.Calendar;

/**
 * The fragment also acts as the time picker callback; the DatePicker and TimePicker change
 * callbacks are left empty.
 */
public class FilterFragment extends Fragment implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Log tag used by StartAlarmToggleListener.
     */
    final String logTag = "ALARM";
    /**
     * These views are package-private so the listener classes in this package can read and update
     * them.
     */
    SwitchCompat dimSwitch, startAlarmSwitch, stopAlarmSwitch, bootSwitch, notificationSwitch, brightnessSwitch;
    private SeekBar dimSeekBar;
    SeekBar redSeekBar, blueSeekBar, greenSeekBar;
    private View startTimeLayout, stopTimeLayout, adLayout;
    private TextView startTimeText, stopTimeText;
    TextView dimValueText, redValueText, greenValueText, blueValueText;
    private RadioGroup modeRadioGroup;
    RadioButton simpleRadio, advancedRadio;
    /**
     * Hours are 0 to 23 as given by the picker. The colour and alpha values hold raw slider
     * progress, which the seek listeners double before handing it to NightService.
     */
    int startHour, startMinute, stopHour, stopMinute, redValue, greenValue, blueValue, alphaValue;
    /**
     * Selects which time onTimeSet stores: 0 for start, 1 for stop. The pick listeners set it just
     * before the dialog opens.
     */
    int pickerTarget = 0;

    /**
     * Copy of the filter_active preference taken in onCreateView; the radio listeners test it
     * before restarting the service.
     */
    boolean filterActive;

    SharedPreferences prefs;
    /**
     * Shared editor. Every change in this package is followed by commit, which writes
     * synchronously.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Both the static flag and the preference are cleared, because listeners test serviceRunning
     * while onCreateView reads filter_active on the next creation.
     */
    public void stopFilter() {
        ScreenFilterApp.serviceRunning = false;
        prefsEditor.putBoolean("filter_active", false);
        prefsEditor.commit();
        Intent intentNightService = new Intent(getActivity(), NightService.class);
        getActivity().stopService(intentNightService);
    }

    /**
     * Each widget is filled from preferences, with a default wherever a key is absent. Initial
     * values are set before the listeners are attached, so those programmatic changes never reach
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_screen_filter, container, false);

        dimSwitch = v.findViewById(R.id.switch_dimness);
        startAlarmSwitch = v.findViewById(R.id.switch_starttime);
        stopAlarmSwitch = v.findViewById(R.id.switch_stoptime);
        bootSwitch = v.findViewById(R.id.toggle_boot);
        notificationSwitch = v.findViewById(R.id.toggle_switch);
        brightnessSwitch = v.findViewById(R.id.toggle_brightness);
        startTimeLayout = v.findViewById(R.id.starttime_select);
        stopTimeLayout = v.findViewById(R.id.stoptime_select);
        adLayout = v.findViewById(R.id.ad_layout);
        dimSeekBar = v.findViewById(R.id.sb_dim);
        redSeekBar = v.findViewById(R.id.sb_red);
        greenSeekBar = v.findViewById(R.id.sb_green);
        blueSeekBar = v.findViewById(R.id.sb_blue);
        startTimeText = v.findViewById(R.id.start_time);
        stopTimeText = v.findViewById(R.id.stop_time);
        dimValueText = v.findViewById(R.id.val_dim);
        redValueText = v.findViewById(R.id.val_red);
        greenValueText = v.findViewById(R.id.val_green);
        blueValueText = v.findViewById(R.id.val_blue);
        modeRadioGroup = v.findViewById(R.id.radiogroup);
        simpleRadio = v.findViewById(R.id.radio_simple);
        advancedRadio = v.findViewById(R.id.radio_advanced);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()); //to store user preferences
        prefsEditor = prefs.edit();

        //Get the last set values of the RGB sliders
        redValue = prefs.getInt("red", 50);
        // The defaults of 50 for red and 0 for blue and green match the values simple mode writes
        // below.
        blueValue = prefs.getInt("blue", 0);
        greenValue = prefs.getInt("green", 0);
        redSeekBar.setProgress(redValue);
        blueSeekBar.setProgress(blueValue);
        greenSeekBar.setProgress(greenValue);

        redValueText.setText(redValue + " %");
        greenValueText.setText(greenValue + " %");
        blueValueText.setText(blueValue + " %");

        //Info dialog about how to use the app
        new LovelyInfoDialog(getActivity())
                .setTopColorRes(R.color.colorPrimaryDark)
                .setIcon(R.drawable.ic_info_outline_white_36dp)
                .setNotShowAgainOptionEnabled(0)
                .setTitle(R.string.info_title)
                .setMessage(R.string.info_message)
                .show();

        // When the stored flag says off, stopFilter also forces the static running flag to false
        // and stops any service left running.
        filterActive = prefs.getBoolean("filter_active", false);
        if(!filterActive) stopFilter();

        //Banner ad
        MobileAds.initialize(getActivity().getApplicationContext(), getString(R.string.app_id));
        AdView mAdView = v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3E9717C33BE0F6ABD3782B0953B45DF4").addTestDevice("84785782A7361DD74A4714D840D3CFA1").build();
        mAdView.loadAd(adRequest);

        //Check the filter mode that the user selected earlier
        int radioChoice = prefs.getInt("radio_choice", 0);   //By default, select simple mode
        // Mode 0 (simple, also the default when nothing is stored) locks the colour sliders and
        // resets the stored colour to 50, 0, 0. Any other value is treated as advanced.
        if (radioChoice == 0) {
            simpleRadio.setChecked(true);
            advancedRadio.setChecked(false);
            redSeekBar.setEnabled(false);
            blueSeekBar.setEnabled(false);
            greenSeekBar.setEnabled(false);
            prefsEditor.putInt("red",50);
            prefsEditor.putInt("blue",0);
            prefsEditor.putInt("green",0);
            prefsEditor.commit();
        } else{
            redSeekBar.setEnabled(true);
            blueSeekBar.setEnabled(true);
            greenSeekBar.setEnabled(true);
            advancedRadio.setChecked(true);
            simpleRadio.setChecked(false);
        }
        advancedRadio.setOnClickListener(new AdvancedRadioListener(this));

        simpleRadio.setOnClickListener(new SimpleRadioListener(this));

        redSeekBar.setOnSeekBarChangeListener(new RedSeekListener(this));
        blueSeekBar.setOnSeekBarChangeListener(new BlueSeekListener(this));
        greenSeekBar.setOnSeekBarChangeListener(new GreenSeekListener(this));

        // Dim defaults to 0 percent when nothing is stored.
        alphaValue = prefs.getInt("alpha", 0);
        dimSeekBar.setProgress(alphaValue);
        dimValueText.setText(alphaValue + " %");

        // The dim switch reflects the stored flag here; onResume later resyncs it with
        // ScreenFilterApp.serviceRunning.
        dimSwitch.setChecked(filterActive);

        dimSeekBar.setOnSeekBarChangeListener(new AlphaSeekListener(this));

        dimSwitch.setOnClickListener(new NightModeToggleListener(this));

        // Notifications default to on; boot start and brightness default to off.
        boolean isNotifSet = prefs.getBoolean("notification_enabled", true);
        boolean isAutoStartSet = prefs.getBoolean("boot_enabled", false);
        boolean isBrightnessAutoSet = prefs.getBoolean("brightness_enabled", false);

        notificationSwitch.setChecked(isNotifSet);
        bootSwitch.setChecked(isAutoStartSet);
        brightnessSwitch.setChecked(isBrightnessAutoSet);

        notificationSwitch.setOnClickListener(new NotificationToggleListener(this));
        bootSwitch.setOnClickListener(new BootToggleListener(this));

        brightnessSwitch.setOnClickListener(new BrightnessToggleListener(this));

        // Alarm switches and time labels come from preferences written by onTimeSet and the alarm
        // toggle listeners. The label falls back to the time-not-chosen text, which those
        // listeners compare against to tell whether a time exists.
        boolean startAlarmSet = prefs.getBoolean("isAlarmStartSet", false);
        boolean stopAlarmSet = prefs.getBoolean("isAlarmStopSet", false);

        startTimeText.setText(prefs.getString("start_txt", getString(R.string.time_not_chosen)));
        stopTimeText.setText(prefs.getString("stop_txt", getString(R.string.time_not_chosen)));
        // The stored hour and minute let the alarm toggles reschedule without reopening the
        // picker; both are 0 when nothing is stored.
        startHour = prefs.getInt("start_hr", 0);
        startMinute = prefs.getInt("start_min", 0);
        stopHour = prefs.getInt("stop_hr", 0);
        stopMinute = prefs.getInt("stop_min", 0);
        if (startAlarmSet) startAlarmSwitch.setChecked(true);
        else startAlarmSwitch.setChecked(false);

        if (stopAlarmSet) stopAlarmSwitch.setChecked(true);
        else stopAlarmSwitch.setChecked(false);

        startAlarmSwitch.setOnClickListener(new StartAlarmToggleListener(this));

        stopAlarmSwitch.setOnClickListener(new StopAlarmToggleListener(this));

        startTimeLayout.setOnClickListener(new StartTimePickListener(this));

        // This listener holds the logic to set the stop time of night mode
        stopTimeLayout.setOnClickListener(new StopTimePickListener(this));

        return v;
    }

    /**
     * Mirror of stopFilter: it marks the service running and stored as active, then asks the
     * system to start NightService. The seek listeners call it on an already running service,
     * which delivers another start request to it.
     */
    public void startFilter() {
        ScreenFilterApp.serviceRunning = true;
        prefsEditor.putBoolean("filter_active", true);
        prefsEditor.commit();
        Intent intentNightService = new Intent(getActivity(), NightService.class);
        getActivity().startService(intentNightService);
    }

    /**
     * Empty callbacks required by the implemented interfaces.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    }

    /**
     * Stores the picked time for the target named by pickerTarget and schedules a one-shot
     * broadcast at its next occurrence: AlarmStartReceiver with request code 2 for start,
     * AlarmPauseReceiver with code 1 for stop. The alarm toggles cancel with the same codes. The
     * alarm is set here whether or not the matching switch is on.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hour, int minute, int second) {
        String hrTxt;
        if (pickerTarget == 0) {
            startHour = hour;
            prefsEditor.putInt("start_hr", hour);

            startMinute = minute;
            String AM_PM;
            // Converts 24-hour time to 12-hour text: 13 becomes 1 PM, 12 becomes 0 and then 12 PM
            // through the check below, and 0 becomes 12 AM.
            if (hour >= 12) {
                AM_PM = "PM";
                hour -= 12;
            } else {
                AM_PM = "AM";
            }

            if (hour == 0) hour = 12;

            // Pads single-digit minutes, so hour 9 and minute 5 read 9:05 AM.
            if (minute >= 10) {
                hrTxt = hour + ":" + minute + " " + AM_PM;
            } else {
                hrTxt = hour + ":0" + minute + " " + AM_PM;
            }

            startTimeText.setText(hrTxt);
            prefsEditor.putString("start_txt", hrTxt);
            prefsEditor.putInt("start_min", minute);
            prefsEditor.commit();

            //For alarm
            AlarmManager newAlarm = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
            Intent intentOn = new Intent(getActivity(), AlarmStartReceiver.class);
            // Request code 2 with no flags. StartAlarmToggleListener builds the same intent and
            // code to reschedule or cancel this alarm, and setting it again replaces the pending
            // alarm rather than adding a second one.
            PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 2, intentOn, 0);

            Calendar c1 = Calendar.getInstance();
            // The next time of day at the chosen hour and minute, with seconds zeroed: tomorrow's
            // once today's has passed.
            c1.set(Calendar.HOUR_OF_DAY, startHour);
            c1.set(Calendar.MINUTE, startMinute);
            c1.set(Calendar.SECOND, 0);
            // For example, picking 22:00 at 23:10 schedules 22:00 the next day.
            if (c1.before(Calendar.getInstance())) c1.add(Calendar.DATE, 1);

            // From KitKat on, set may be deferred by the system, so setExact keeps the chosen
            // minute; RTC does not wake a sleeping device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                newAlarm.setExact(AlarmManager.RTC, c1.getTimeInMillis(), pi);
            else newAlarm.set(AlarmManager.RTC, c1.getTimeInMillis(), pi);

        } else if (pickerTarget == 1) {
            // Same steps as the start branch, but under the stop_ keys and the stop label.
            stopHour = hour;
            prefsEditor.putInt("stop_hr", hour);

            stopMinute = minute;
            String AM_PM;
            if (hour >= 12) {
                AM_PM = "PM";
                hour -= 12;
            } else {
                AM_PM = "AM";
            }

            if (hour == 0) hour = 12;

            if (minute >= 10) {
                hrTxt = hour + ":" + minute + " " + AM_PM;
            } else {
                hrTxt = hour + ":0" + minute + " " + AM_PM;
            }

            stopTimeText.setText(hrTxt);
            prefsEditor.putString("stop_txt", hrTxt);
            prefsEditor.putInt("stop_min", minute);
            prefsEditor.commit();

            //For alarm
            AlarmManager newAlarm = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
            Intent intentOff = new Intent(getActivity(), AlarmPauseReceiver.class);
            // Request code 1 pairs this alarm with the cancel and reschedule in
            // StopAlarmToggleListener.
            PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 1, intentOff, 0);

            Calendar c1 = Calendar.getInstance();
            c1.set(Calendar.HOUR_OF_DAY, stopHour);
            c1.set(Calendar.MINUTE, stopMinute);
            c1.set(Calendar.SECOND, 0);
            if (c1.before(Calendar.getInstance())) c1.add(Calendar.DATE, 1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                newAlarm.setExact(AlarmManager.RTC, c1.getTimeInMillis(), pi);
            else newAlarm.set(AlarmManager.RTC, c1.getTimeInMillis(), pi);
        }
    }

    /**
     * Refreshes the dim switch from the static running flag and the alarm rows from preferences,
     * picking up changes made elsewhere while the fragment was not resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ScreenFilterApp.serviceRunning) dimSwitch.setChecked(true);
        else dimSwitch.setChecked(false);

        boolean startAlarmSet = prefs.getBoolean("isAlarmStartSet", false);
        boolean stopAlarmSet = prefs.getBoolean("isAlarmStopSet", false);

        startTimeText.setText(prefs.getString("start_txt", getString(R.string.time_not_chosen)));
        stopTimeText.setText(prefs.getString("stop_txt", getString(R.string.time_not_chosen)));
        if (startAlarmSet) startAlarmSwitch.setChecked(true);
        else startAlarmSwitch.setChecked(false);

        if (stopAlarmSet) stopAlarmSwitch.setChecked(true);
        else stopAlarmSwitch.setChecked(false);
    }


}
