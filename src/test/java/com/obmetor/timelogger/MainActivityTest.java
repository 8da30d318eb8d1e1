/*
 * Robolectric tests of MainActivity. They cover the pager's pages and titles, the About text, and
 * the menu item that loads the Wi-Fi time, both with sightings stored for today and with none.
 */
package com.obmetor.timelogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheTimePageWithThreeTitledPages() {
        MainActivity activity = App.start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Time", pager.getAdapter().getPageTitle(0));
        assertEquals("Settings", pager.getAdapter().getPageTitle(1));
        assertEquals("About", pager.getAdapter().getPageTitle(2));
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.pager_title_strip);
        // The title strip's middle TextView holds the current page's title. While page 0 is shown,
        // that is "Time".
        assertEquals("Time", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    @Test
    public void aboutPageShowsTheAboutText() {
        MainActivity activity = App.start();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Running the looper's pending work lets the pager lay out and create page 2 before its
        // view is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        TextView label = App.view(activity, 2, R.id.section_label);
        assertEquals(activity.getString(R.string.aboutString), label.getText().toString());
    }

    @Test
    public void menuLoadsTheWifiTimeIntoTheTimePage() {
        MainActivity activity = App.start();
        // The sightings are stored after start, so the Time page did not pick them up on opening.
        // Only the menu item can load them: 7:00 to 15:30 is 510 minutes, which shows as "8:30 =
        // 8.5 h".
        TimeFragmentTest.storeSightings(TimeFragmentTest.today(), 7 * 60, 15 * 60 + 30);

        assertTrue(pickLoadWifiTime(activity));
        assertEquals("8:30 = 8.5 h", TimeFragmentTest.result(activity));
    }

    @Test
    public void menuToastsWhenThereIsNoWifiTime() {
        MainActivity activity = App.start();
        // With nothing stored, the text from before the click must stay unchanged after the toast.
        String before = TimeFragmentTest.result(activity);

        pickLoadWifiTime(activity);
        assertEquals("No Wi-Fi time to load", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TimeFragmentTest.result(activity));
    }

    /** Picks the item from the options menu that the activity fills. */
    private static boolean pickLoadWifiTime(MainActivity activity) {
        // This goes through the menu the activity inflated, so onOptionsItemSelected runs as it
        // would on a tap, and its return value comes back.
        return activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL,
                R.id.action_load_wifi_time, 0);
    }
}
