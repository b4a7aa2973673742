/*
 * Stores single values in one private preferences file, picking the typed setter from the value's
 * runtime class. Each write uses apply(), so the change is visible in memory at once and is
 * written to disk in the background.
 */
package com.zenmeren.yi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写（保存的登录信息等）
 */
public class SPUtils {

    private static final String FILE_NAME = "yi_share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** 按值的类型保存：String、Integer、Boolean、Long、Float，其余存 toString() */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value writes a null string, which SharedPreferences treats as removing the
            // key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
