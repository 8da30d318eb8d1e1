/*
 * Plain JUnit checks, without Robolectric, of how Time prints minute spans.
 */
package com.obmetor.timelogger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeTest {

    @Test
    public void negativeSpansPrintWithOneLeadingMinus() {
        assertEquals("-1:30", new Time(-90).printTime());
        // The argument minus the receiver gives 60 - 1320 = -1260 minutes. There is no wrap past
        // midnight, so it prints -21:00.
        assertEquals("-21:00", new Time(22, 0).getMinutesDiffTime(new Time(1, 0)).printTime());
        assertEquals("-1.5", new Time(-90).printTimeDec());
    }

    @Test
    public void printsHoursToTwoPlacesAndMinutesWithTwoDigits() {
        // 100 / 60 = 1.666…, which rounds to 1.67.
        assertEquals("1.67", new Time(100).printTimeDec());
        assertEquals("0:05", new Time(5).printTime());
    }
}
