/*
 * Calls WifiRec.onReceive directly with a scan-results intent at set clock times, then checks the
 * sighting keys it leaves in the preferences.
 */
package com.obmetor.timelogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiRecTest {
    /**
     * 3,600,000 ms fits in an int. The long comes from the multiplication in scanAt.
     */
    static final long HOUR = 60 * 60 * 1000;

    /** A scan seeing only `name`, at hour `hours` counted from Thursday 1970-01-01 00:00 UTC. */
    static void scanAt(long hours, String name) {
        Context app = RuntimeEnvironment.getApplication();
        App.setScanResults(app, name);
        // Sets Robolectric's clock, so each call fixes the time the receiver sees.
        SystemClock.setCurrentTimeMillis(hours * HOUR);
        new WifiRec().onReceive(app, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Test
    public void keepsTheFirstAndLastSightingOfTheDay() {
        // With UTC as the default zone, hour 24 + 8 is 08:00 on the day after the epoch, Julian
        // day EPOCH_JULIAN_DAY + 1.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SharedPreferences prefs = App.prefs();
        prefs.edit().putString("ssid", "Office").putBoolean("useWifi", true).commit();

        scanAt(24 + 8, "Office");
        scanAt(24 + 12, "Office");
        // The 12:00 sighting leaves no trace: only the first (480) and the latest (1020) are kept.
        scanAt(24 + 17, "Office");
        assertEquals(android.text.format.Time.EPOCH_JULIAN_DAY + 1, prefs.getInt("ssidFoundDay", -1));
        assertEquals(8 * 60, prefs.getInt("ssidFoundMinutesSinceMidnightBefore", -1));
        assertEquals(17 * 60, prefs.getInt("ssidFoundMinutesSinceMidnightAfter", -1));

        // A sighting on a new day starts over: the day becomes +2, the first time becomes 540 and
        // the latest-time key is removed.
        scanAt(48 + 9, "Office");
        assertEquals(android.text.format.Time.EPOCH_JULIAN_DAY + 2, prefs.getInt("ssidFoundDay", -1));
        assertEquals(9 * 60, prefs.getInt("ssidFoundMinutesSinceMidnightBefore", -1));
        assertFalse(prefs.contains("ssidFoundMinutesSinceMidnightAfter"));
    }

    @Test
    public void storesNothingWithoutUseWifiOrTheName() {
        SharedPreferences prefs = App.prefs();
        prefs.edit().putString("ssid", "Office").commit();
        // Stores nothing while useWifi is unset, even though the name matches.
        scanAt(8, "Office");

        prefs.edit().putBoolean("useWifi", true).commit();
        // Now useWifi is on, but "Cafe" does not match the stored name, so again nothing is
        // stored.
        scanAt(9, "Cafe");
        assertFalse(prefs.contains("ssidFoundDay"));
        assertFalse(prefs.contains("ssidFoundMinutesSinceMidnightBefore"));
    }
}
