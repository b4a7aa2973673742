/*
 * Shows short toasts from any thread, posting them to the main thread through UIUtils when the
 * caller is off it.
 */
package com.zenmeren.yi.ui.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面提示
 */
public class ViewUtils {

    private final Context mContext;

    public ViewUtils(Context context) {
        // Holds the application context when there is one, so the helper does not keep an activity
        // alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** 可在任意线程调用 */
    public void toast(final String msg) {
        // Toast.makeText needs a looper thread, so calls from other threads are posted to the main
        // handler instead.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            UIUtils.postTaskSafely(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
