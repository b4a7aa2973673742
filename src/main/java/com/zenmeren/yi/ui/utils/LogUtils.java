/*
 * Static logging helpers over android.util.Log that tag messages "yi" by default and log a null
 * message as the text "null".
 */
package com.zenmeren.yi.ui.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    private static final String TAG = "yi";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
