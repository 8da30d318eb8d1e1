package com.obmetor.timelogger;

import android.support.v4.app.Fragment;
import android.view.View;

import org.robolectric.Robolectric;

/** Starts the app as the launcher does and finds the views of one page. */
class App {
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment page(MainActivity activity, int page) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
    }

    static <T extends View> T view(MainActivity activity, int page, int id) {
        return (T) page(activity, page).getView().findViewById(id);
    }
}
