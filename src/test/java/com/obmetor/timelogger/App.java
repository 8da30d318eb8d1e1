/*
 * Helpers shared by the Robolectric tests. start takes the activity through its full lifecycle up
 * to visible, as a launch would. page and view find a pager page by the tag FragmentPagerAdapter
 * gives it. prefs opens the same preference file that MainActivity reads. setScanResults hands
 * fake scan results to Robolectric's WifiManager shadow.
 */
package com.obmetor.timelogger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does, finds the views of one page, and sets what it reads. */
class App {
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment page(MainActivity activity, int page) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
    }

    static <T extends View> T view(MainActivity activity, int page, int id) {
        // The cast is unchecked: the caller's assignment picks T, and a wrong type fails there.
        // getView is null for a page the pager has not created yet.
        return (T) page(activity, page).getView().findViewById(id);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("timeloggerpref0", Context.MODE_PRIVATE);
    }

    /** What the next scan of WifiManager sees. */
    static void setScanResults(Context context, String... names) {
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (String name : names) {
            ScanResult result = new ScanResult();
            result.SSID = name;
            results.add(result);
        }
        // Each result carries only an SSID. The shadow's list is replaced on each call, so names
        // from an earlier call are gone.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
    }
}
