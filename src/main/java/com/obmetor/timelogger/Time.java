/*
 * Holds a time as a signed count of minutes, used both for a clock time since midnight and for a
 * duration between two times. Differences can go below zero, and getHour and getMinute then both
 * come out negative because Java division truncates toward zero.
 */
package com.obmetor.timelogger;

public class Time {
    private int minutesSinceMidnight;

    public Time(int min) {
        minutesSinceMidnight = min;
    }

    public Time(android.text.format.Time aTime) {
        this(aTime.hour, aTime.minute);
    }

    public Time(int h, int m) {
        minutesSinceMidnight = h * 60 + m;
    }

    public Time(double time) {
        // Decimal hours are truncated toward zero: 1.5 gives 90 and 1.999 gives 119.
        minutesSinceMidnight = (int) (time * 60.0);
    }

    public void minusMinutes(int minutes) {
        minutesSinceMidnight -= minutes;
    }

    public void minusHours(int hours) {
        minusMinutes(hours * 60);
    }

    public void minusHoursDec(double hours) {
        minusMinutes((int) (hours * 60.0));
    }

    public int getHour() {
        // For -90 minutes, getHour gives -1 and getMinute gives -30.
        return minutesSinceMidnight / 60;
    }

    public int getMinute() {
        return minutesSinceMidnight % 60;
    }

    public int getMinutesSinceMidnight() {
        return minutesSinceMidnight;
    }

    public double getAsDec() {
        // Rounds to two decimals: 50 minutes gives 83.33..., which rounds to 83 and becomes 0.83.
        return (Math.round(minutesSinceMidnight * 100.0 / 60.0) / 100.0);
    }

    public String printTimeDec() {
        return "" + getAsDec();
    }

    public String printTime() {
        if (minutesSinceMidnight < 0) {
            // -90 prints as "-1:30". -5 prints as "-0:05", because getHour is 0 there.
            return "-" + (-getHour()) + ":"
                    + (-getMinute() < 10 ? ("0" + -getMinute())
                    : (-getMinute()));
        }

        return getHour() + ":" + (getMinute() < 10 ? ("0" + getMinute()) : getMinute());
    }

    public boolean isBefore(Time t) {
        return getMinutesSinceMidnight() < t.getMinutesSinceMidnight();
    }

    public boolean isAfter(Time t) {
        return getMinutesSinceMidnight() > t.getMinutesSinceMidnight();
    }

    public int getMinutesDiff(Time to) {
        // Positive when the argument is later: from 480 to 510 gives 30.
        return to.getMinutesSinceMidnight() - getMinutesSinceMidnight();
    }

    public Time getMinutesDiffTime(Time to) {
        return new Time(to.getMinutesSinceMidnight() - getMinutesSinceMidnight());
    }
}
