/*
 * One reminder screen for each bani name. initViews loads the saved time and on/off state into the
 * picker and the switch, and only then starts listening. The switch picks setAlarm or cancelAlarm,
 * and a change of time acts only while the switch is on. getAlarmIntent rebuilds the same intent
 * and request code on every call, so cancelAlarm reaches the alarm that setAlarm armed.
 */
package com.welbera.ekonkar.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.services.AlarmReceiver;
import com.welbera.ekonkar.utils.PreferenceManager;
import com.welbera.ekonkar.utils.RippleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The daily reminder of the bani in arg "name": a time and an on/off switch. On stores
 * name + "noti" = "true" and name + "time" ("hh:mm a") and arms a daily alarm to AlarmReceiver
 * under the request code AlarmReceiver gives that name, so a reboot re-arms the same one; off
 * stores "false" and cancels it. Changing the time while on re-arms it.
 */
public class SetAlarmactivity extends BaseActivity {
    String name;
    PreferenceManager prfs;
    TimePicker timePicker;
    Switch alarmSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_set_alarm, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Every preference key and the alarm's request code come from this name, so two screens
        // with the same name share one reminder.
        name = getArguments().getString("name");
        prfs = new PreferenceManager(getActivity());

        TextView header = (TextView) view.findViewById(R.id.header);
        header.setText(name);
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        RippleView ripple_back = (RippleView) view.findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });

        timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        alarmSwitch = (Switch) view.findViewById(R.id.alarm_switch);

        // Shows the stored reminder before the listeners are set, so showing it arms nothing.
        String time = prfs.getNotficatopnOn(name + "time");
        // With no stored time the picker keeps its default, the current time.
        if (time != null) {
            try {
                // Parsed in the same 12-hour, US-locale pattern that setAlarm writes; for example
                // "07:30 PM" gives HOUR_OF_DAY 19 and MINUTE 30.
                Date date = new SimpleDateFormat("hh:mm a", Locale.US).parse(time);
                Calendar stored = Calendar.getInstance();
                stored.setTime(date);
                timePicker.setCurrentHour(stored.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(stored.get(Calendar.MINUTE));
            } catch (ParseException e) {
                // A value that does not parse is only logged, and the picker keeps its default
                // time.
                Log.e("SetAlarmactivity", "ParseException :" + e);
            }
        }
        // Any value other than "true", a missing one included, shows the switch off.
        alarmSwitch.setChecked("true".equalsIgnoreCase(prfs.getNotficatopnOn(name + "noti")));

        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarm();
                } else {
                    cancelAlarm();
                }
            }
        });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // While the switch is off, moving the picker stores nothing; the new time is saved
                // only when the switch is turned on.
                if (alarmSwitch.isChecked()) {
                    setAlarm();
                }
            }
        });
    }

    private void setAlarm() {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // Starts from now and replaces only the time of day, so the date stays today.
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already past today first rings tomorrow.
        if (calendar.getTimeInMillis() <= now.getTimeInMillis()) {
            // At 10:15:20, a pick of 10:15 gives 10:15:00 today, which is not after now, so the
            // alarm moves to tomorrow at 10:15; a pick of 10:16 stays today.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Only the time of day is saved, not the date, so the stored text does not change when the
        // first ring moves to tomorrow.
        String time = new SimpleDateFormat("hh:mm a", Locale.US).format(calendar.getTime());
        prfs.setNotficatopnOn(name + "time", time);
        prfs.setNotficatopnOn(name + "noti", "true");

        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Both branches repeat every INTERVAL_DAY from the computed first time;
        // setInexactRepeating lets the system shift each ring so it can batch alarms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getAlarmIntent());
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getAlarmIntent());
        }
        Toast.makeText(getActivity(), "Reminder set for " + time, Toast.LENGTH_SHORT).show();
    }

    private void cancelAlarm() {
        // The stored time is left in place, so reopening the screen still shows it in the picker.
        prfs.setNotficatopnOn(name + "noti", "false");
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Cancel finds the alarm by an equal intent and request code, which getAlarmIntent
        // rebuilds; extras play no part in that match.
        alarmManager.cancel(getAlarmIntent());
    }

    /**
     * The same PendingIntent AlarmReceiver arms for this name after a reboot.
     */
    private PendingIntent getAlarmIntent() {
        Intent alarmIntent = new Intent(getActivity(), AlarmReceiver.class);
        alarmIntent.putExtra("msg", name);
        // With flags 0, an existing matching PendingIntent is returned with its first extras; the
        // request code from createuniqe_id keeps apart names that get different codes.
        return PendingIntent.getBroadcast(getActivity(), new AlarmReceiver().createuniqe_id(name), alarmIntent, 0);
    }
}
