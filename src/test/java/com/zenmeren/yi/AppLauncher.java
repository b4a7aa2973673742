/*
 * Boots MainActivity under Robolectric, taps the store tab and lets queued main-thread work run
 * for a while so network answers can land. It then prints the server URL, the session key the
 * engine obtained, and every non-empty text in the visible view tree.
 */
package com.zenmeren.yi;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric against the server at -Dyi.server (see README), opens the store
 * tab and prints the texts on screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        System.out.println("server: " + NetEngine.sServerUrl);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_store).performClick();
        // 100 rounds with 30 ms sleeps give about three seconds. Each idle drains main-looper work
        // posted by background network threads.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        System.out.println("session key: " + NetEngine.sRandomKey);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
