/*
 * Robolectric tests of the Settings page, which is pager page 1. They cover the Wi-Fi checkbox,
 * saving a network name, the "##" commands, the scan button and picking a scanned name. Each test
 * checks the preference file and, where useAds was set false first, that the ads strip hid. A
 * strip that hides shows the page reported the change to MainActivity.
 */
package com.obmetor.timelogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Types into the name field and clicks the save button, as a user would.
     */
    static void save(MainActivity activity, String text) {
        ((EditText) App.view(activity, 1, R.id.editText1)).setText(text);
        App.view(activity, 1, R.id.button1).performClick();
    }

    static void scan(MainActivity activity, String... names) {
        App.setScanResults(activity, names);
        App.view(activity, 1, R.id.button2).performClick();
        // Runs the main looper's pending work so the scan's results reach the list before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void useWifiCheckboxIsStoredAndReported() {
        MainActivity activity = App.start();
        // useAds is set false before the click. adsLin then turns GONE only if the click made the
        // activity read the preferences again.
        App.prefs().edit().putBoolean("useAds", false).commit();

        App.view(activity, 1, R.id.checkBox1).performClick();
        assertTrue(App.prefs().getBoolean("useWifi", false));
        assertEquals(View.GONE, activity.findViewById(R.id.adsLin).getVisibility());
    }

    @Test
    public void saveStoresTheNameAndDropsTheSightings() {
        // Day 3, 8:00 and 17:00 are stored only so the test can check that saving a name removes
        // all three sighting keys.
        TimeFragmentTest.storeSightings(3, 480, 1020);
        MainActivity activity = App.start();

        save(activity, "Office");
        assertEquals("Office", App.prefs().getString("ssid", null));
        assertFalse(App.prefs().contains("ssidFoundDay"));
        assertFalse(App.prefs().contains("ssidFoundMinutesSinceMidnightBefore"));
        assertFalse(App.prefs().contains("ssidFoundMinutesSinceMidnightAfter"));

        // Saving an empty name removes the "ssid" key rather than storing "".
        save(activity, "");
        assertFalse(App.prefs().contains("ssid"));
    }

    @Test
    public void adsCommandsHideAndShowTheAdsStrip() {
        // The name is stored before start, so the page opens showing "Office". The ads commands
        // must switch the strip without changing the stored name, and the field must show "Office"
        // again afterwards.
        App.prefs().edit().putString("ssid", "Office").commit();
        MainActivity activity = App.start();
        View ads = activity.findViewById(R.id.adsLin);
        assertEquals(View.VISIBLE, ads.getVisibility());

        save(activity, "##noads");
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals("Office", ((EditText) App.view(activity, 1, R.id.editText1)).getText().toString());

        save(activity, "##ads");
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals("Office", App.prefs().getString("ssid", null));
    }

    @Test
    public void otherCommandsAreOnlyEchoed() {
        MainActivity activity = App.start();

        save(activity, "##hello");
        // Any other text after "##" only shows in a toast. Nothing is written, not even useAds.
        assertEquals("Magic ssid inputed! hello", ShadowToast.getTextOfLatestToast());
        assertFalse(App.prefs().contains("ssid"));
        assertFalse(App.prefs().contains("useAds"));
    }

    @Test
    public void scanListsTheNamesOfTheLatestScan() {
        MainActivity activity = App.start();
        ListView list = App.view(activity, 1, R.id.listView1);

        scan(activity, "Office", "Cafe");
        assertEquals(2, list.getAdapter().getCount());
        // The label shows the scan time as three colon-separated numbers.
        assertTrue(((TextView) App.view(activity, 1, R.id.textView1)).getText().toString()
                .matches("\\d+:\\d+:\\d+"));

        scan(activity, "Home");
        // The second scan replaces the list rather than adding to it: one entry, "Home".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Home", list.getAdapter().getItem(0));
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The most recent broadcast is limited to the app's own package.
        assertEquals(activity.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    @Test
    public void pickingAListedNameStoresItAndDropsTheSightings() {
        TimeFragmentTest.storeSightings(3, 480, 1020);
        MainActivity activity = App.start();
        scan(activity, "Office", "Cafe");
        ListView list = App.view(activity, 1, R.id.listView1);
        // Set after start, so a hidden strip after the click shows that picking a name also
        // reported a settings change.
        App.prefs().edit().putBoolean("useAds", false).commit();

        // Position 1 is the second scanned name, "Cafe".
        list.performItemClick(null, 1, 1);
        assertEquals("Cafe", ((EditText) App.view(activity, 1, R.id.editText1)).getText().toString());
        assertEquals("Cafe", App.prefs().getString("ssid", null));
        assertFalse(App.prefs().contains("ssidFoundMinutesSinceMidnightBefore"));
        assertEquals(View.GONE, activity.findViewById(R.id.adsLin).getVisibility());
    }
}
