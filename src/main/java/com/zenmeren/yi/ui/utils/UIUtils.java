/*
 * Shared UI helpers that post work to the main thread, convert dp to pixels, read the screen width
 * and throttle repeated clicks. They also look up the top activity name and unregister an EventBus
 * subscriber once an activity's window goes away. The main-thread handler and the last-click time
 * are static, so every caller shares them.
 */
package com.zenmeren.yi.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.zenmeren.yi.base.SysApplication;

import de.greenrobot.event.EventBus;

/**
 * 界面工具
 */
public class UIUtils {

    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long sLastClickTime;

    /** 把任务投递到主线程执行（总是排队，在当前回调结束之后运行） */
    public static void postTaskSafely(Runnable task) {
        sMainHandler.post(task);
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values, e.g. 15dp at
        // density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 距上次点击不足 500ms 时返回 true */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The zero check lets the very first click through. The window is measured from the last
        // accepted click: clicks at 1000, 1300 and 1600 ms give false, true, false.
        boolean fast = sLastClickTime != 0 && now - sLastClickTime < FAST_CLICK_INTERVAL;
        if (!fast) {
            // Only an accepted click resets the window, so a burst of fast taps can't keep
            // extending the block.
            sLastClickTime = now;
        }
        return fast;
    }

    /** 当前处于前台的 Activity 的类名，没有时返回 null */
    public static String getTopActivity(Context context) {
        // The context argument is not used; the name comes from the application class.
        return SysApplication.getTopActivityName();
    }

    /** 界面的窗口在 onDestroy 时移除，这时把 subscriber 从 EventBus 注销 */
    public static void unregisterOnDestroy(Activity activity, final Object subscriber) {
        // The decor view detaches when the window is torn down, and this is used as the hook to
        // unregister.
        activity.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(subscriber);
            }
        });
    }
}
