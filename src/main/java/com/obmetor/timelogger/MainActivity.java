/*
 * Builds the app's main screen: a ViewPager filled by SectionsPagerAdapter with the Time, Settings
 * and About pages, plus a strip of ads. The options menu item reaches the Time page through the
 * tag that FragmentPagerAdapter gives it and asks that page to read the Wi-Fi time.
 * onSettingsChanged reads "useAds" from the "timeloggerpref0" preferences and shows or hides
 * adsLin. It runs once in onCreate and again each time SettingsFragment calls back through its
 * listener interface.
 */
package com.obmetor.timelogger;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * The start: three swiping pages (Time, Settings, About), the options menu that loads the Wi-Fi
 * time into the Time page, and the ads strip that follows the "useAds" setting.
 */
public class MainActivity extends FragmentActivity implements
        SettingsFragment.onSettingsChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));

        // Without this call adsLin keeps the visibility from its layout until the first settings
        // change, even when ads are turned off.
        onSettingsChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_load_wifi_time) {
            // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position.
            TimeFragment timeFragment = (TimeFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":0");
            // The lookup gives null while page 0 has not been created. readFromWifi returns false
            // when it has no time to load, so both cases end in the same toast.
            if (timeFragment == null || !timeFragment.readFromWifi()) {
                showToast(this, "No Wi-Fi time to load");
            }
            // The item counts as handled even when only the toast was shown.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSettingsChanged() {
        // A missing key reads as true, so ads show until the user turns them off.
        boolean useAds = getSharedPreferences("timeloggerpref0", Context.MODE_PRIVATE)
                .getBoolean("useAds", true);
        // GONE rather than INVISIBLE, so the strip's space is freed for the pager.
        findViewById(R.id.adsLin).setVisibility(useAds ? View.VISIBLE : View.GONE);
    }

    /**
     * Static, so the fragments can toast with any Context they hold.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * An inner, non-static class, because getPageTitle needs the activity's getString.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is stored under the page's
            // tag, so each page is built once and then reused. Any position above 1 gives the
            // About page.
            switch (position) {
            case 0:
                return new TimeFragment();
            case 1:
                return new SettingsFragment();
            default:
                return new AboutFragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the positions handled in getItem and getPageTitle, which are 0 to 2.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
            case 0:
                return getString(R.string.title_section1);
            case 1:
                return getString(R.string.title_section2);
            default:
                return getString(R.string.title_section3);
            }
        }
    }

    /**
     * The About page: fragment_main_dummy, whose section_label shows aboutString.
     */
    public static class AboutFragment extends Fragment {
        /**
         * FragmentManager recreates fragments through their public no-argument constructor, so
         * this class has to be public and static.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // attachToRoot is false because the ViewPager adds the returned view itself.
            return inflater.inflate(R.layout.fragment_main_dummy, container, false);
        }
    }
}
