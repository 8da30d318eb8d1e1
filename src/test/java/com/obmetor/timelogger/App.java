package com.obmetor.timelogger;

import android.view.View;

import org.robolectric.Robolectric;

/** Starts the app as the launcher does and finds the views of one page. */
class App {
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <T extends View> T view(MainActivity activity, int page, int id) {
        return (T) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(id);
    }
}
