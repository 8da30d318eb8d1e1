/*
 * Robolectric tests of the Time page, which is pager page 0. Results are given as "h:mm = decimal
 * h". The helpers setTime, result, today and storeSightings are also used by MainActivityTest and
 * SettingsFragmentTest.
 */
package com.obmetor.timelogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimeFragmentTest {

    static void setTime(MainActivity activity, int pickerId, int hour, int minute) {
        TimePicker picker = App.view(activity, 0, pickerId);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    static String result(MainActivity activity) {
        return ((TextView) App.view(activity, 0, R.id.textViewTimeRes)).getText().toString();
    }

    /**
     * The Julian day of the current local date. Passing gmtoff makes the day change at local
     * midnight, not at UTC midnight.
     */
    static int today() {
        android.text.format.Time now = new android.text.format.Time();
        now.setToNow();
        return android.text.format.Time.getJulianDay(now.toMillis(false), now.gmtoff);
    }

    /**
     * Stores sightings in one commit, with times in minutes after midnight: 8:00 is 480. useWifi
     * is set as well.
     */
    static void storeSightings(int day, int before, int after) {
        App.prefs().edit().putBoolean("useWifi", true).putInt("ssidFoundDay", day)
                .putInt("ssidFoundMinutesSinceMidnightBefore", before)
                .putInt("ssidFoundMinutesSinceMidnightAfter", after).commit();
    }

    @Test
    public void showsTheSpanBetweenThePickers() {
        MainActivity activity = App.start();
        setTime(activity, R.id.timePicker1, 8, 0);
        setTime(activity, R.id.timePicker2, 17, 0);

        // 8:00 to 17:00 is 540 minutes, which shows as 9:00 and 9.0 hours.
        assertEquals("9:00 = 9.0 h", result(activity));
    }

    @Test
    public void takesTheBreakOffOrToastsWhenItIsNoNumber() {
        MainActivity activity = App.start();
        setTime(activity, R.id.timePicker1, 8, 0);
        setTime(activity, R.id.timePicker2, 17, 0);
        EditText minutes = App.view(activity, 0, R.id.editText1);
        CheckBox useBreak = App.view(activity, 0, R.id.checkBox1);

        minutes.setText("30");
        useBreak.setChecked(true);
        // The checked break takes 30 minutes off: 540 - 30 = 510, so 8:30 and 8.5 hours.
        assertEquals("8:30 = 8.5 h", result(activity));

        minutes.setText("half an hour");
        // The text is only checked when the Done action fires. Then the toast shows, the checkbox
        // clears and the full 540 minutes show again.
        minutes.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("wrong format on minus time", ShadowToast.getTextOfLatestToast());
        assertFalse(useBreak.isChecked());
        assertEquals("9:00 = 9.0 h", result(activity));
    }

    @Test
    public void opensAtTodaysWifiSightings() {
        // 8:15 (495) to 16:45 (1005) is 510 minutes. The page fills its pickers from today's
        // sightings on opening.
        storeSightings(today(), 8 * 60 + 15, 16 * 60 + 45);
        MainActivity activity = App.start();

        assertEquals("8:30 = 8.5 h", result(activity));
    }

    @Test
    public void readFromWifiIgnoresSightingsOfAnotherDay() {
        // Sightings stored for tomorrow must be ignored. readFromWifi returns false, and the start
        // picker keeps the 9 set by hand.
        storeSightings(today() + 1, 8 * 60, 17 * 60);
        MainActivity activity = App.start();
        setTime(activity, R.id.timePicker1, 9, 0);
        TimeFragment timeFragment = (TimeFragment) App.page(activity, 0);

        assertFalse(timeFragment.readFromWifi());
        assertEquals(9, (int) ((TimePicker) App.view(activity, 0, R.id.timePicker1)).getCurrentHour());
    }
}
