/*
 * Computes the time between a start and an end set on two 24-hour pickers, optionally subtracts a
 * number of minutes, and shows the result as h:mm and as decimal hours. On creation, readFromWifi
 * may prefill the pickers from found-times stored in "timeloggerpref0", but only when "useWifi" is
 * on and the stored day is today. Changing either picker, toggling the checkbox or an editor
 * action in the minutes field calls updateTime, which rebuilds fromTime, toTime and the result
 * from the current widget values.
 */
package com.obmetor.timelogger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

public class TimeFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Overwritten by every updateTime call.
     */
    Time fromTime;
    Time toTime;

    TextView resultText;
    EditText minusMinutesText;
    CheckBox useMinusMinutesCheckBox;
    TimePicker fromTimePicker;
    TimePicker toTimePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_time, container,
                false);

        resultText = (TextView) rootView.findViewById(R.id.textViewTimeRes);
        minusMinutesText = (EditText) rootView.findViewById(R.id.editText1);

        rootView.requestFocus();

        useMinusMinutesCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox1);

        fromTimePicker = (TimePicker) rootView.findViewById(R.id.timePicker1);
        fromTimePicker.setIs24HourView(true);
        toTimePicker = (TimePicker) rootView.findViewById(R.id.timePicker2);
        toTimePicker.setIs24HourView(true);

        // Runs before any listener is attached, so the prefill itself triggers no recalculation.
        // The updateTime call below covers it.
        readFromWifi();

        //listeners
        useMinusMinutesCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        updateTime();
                    }
                });

        minusMinutesText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        updateTime();
                        // Returning false leaves the editor's default handling of the action in
                        // place.
                        return false;
                    }
                });

        fromTimePicker.setOnTimeChangedListener(onTimeChangedListener);

        toTimePicker.setOnTimeChangedListener(onTimeChangedListener);

        // Computes the first result once, including any prefilled picker values.
        updateTime();
        return rootView;
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when onCreateView
     * attaches it to both pickers.
     */
    TimePicker.OnTimeChangedListener onTimeChangedListener = new TimePicker.OnTimeChangedListener() {

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            updateTime();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns true whenever the conditions for prefilling hold, even if neither stored time is
     * usable.
     */
    public boolean readFromWifi() {
        SharedPreferences prefSettings = getActivity()
                .getSharedPreferences("timeloggerpref0",
                        Context.MODE_PRIVATE);

        android.text.format.Time androidTimenow = new android.text.format.Time();
        androidTimenow.setToNow();

        // -1 when nothing is stored, and no Julian day is -1.
        int day = prefSettings.getInt("ssidFoundDay", -1);


        if (prefSettings.getBoolean("useWifi", false)
                && day == android.text.format.Time.getJulianDay(androidTimenow.toMillis(false), androidTimenow.gmtoff)) {

            Time before = new Time(prefSettings.getInt("ssidFoundMinutesSinceMidnightBefore", -1));
            Time after = new Time(prefSettings.getInt("ssidFoundMinutesSinceMidnightAfter", -1));

            // The -1 default fails this test, so a missing key leaves the picker unchanged. A
            // stored value of exactly 0 (midnight) is skipped too.
            if (before.getMinutesSinceMidnight() > 0) {
                fromTimePicker.setCurrentHour(before.getHour());
                fromTimePicker.setCurrentMinute(before.getMinute());
                Log.d("TimeLogger", "found time before as " + before.printTime());
            }

            if (after.getMinutesSinceMidnight() > 0) {
                toTimePicker.setCurrentHour(after.getHour());
                toTimePicker.setCurrentMinute(after.getMinute());
                Log.d("TimeLogger", "found time after as " + after.printTime());
            }

            return true;
        }
        return false;
    }

    private void updateTime() {
        // Example: from 8:15 to 16:45 gives 510 minutes. Subtracting 30 leaves 480, shown as "8:00
        // = 8.0 h".
        fromTime = new Time(fromTimePicker.getCurrentHour(),
                fromTimePicker.getCurrentMinute());

        toTime = new Time(toTimePicker.getCurrentHour(),
                toTimePicker.getCurrentMinute());


        Time timeResult = fromTime
                .getMinutesDiffTime(toTime);

        if (useMinusMinutesCheckBox.isChecked()) {
            int minus = 0;
            // Empty or non-numeric text leaves minus at 0. Unchecking the box fires its listener,
            // which runs updateTime again without the subtraction.
            try {
                minus = Integer.parseInt(minusMinutesText.getText()
                        .toString());
            } catch (Exception e) {
                Log.d("TimeLogger", e.getMessage());
                MainActivity.showToast(getActivity(), "wrong format on minus time");
                useMinusMinutesCheckBox.setChecked(false);
            }
            timeResult.minusMinutes(minus);
        }
        resultText.setText((timeResult.printTime()) + " = "
                + timeResult.printTimeDec() + " h");
    }
}
