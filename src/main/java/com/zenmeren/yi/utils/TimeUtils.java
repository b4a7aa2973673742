/*
 * Turns second-based timestamps into display text, either relative to the device clock or as a
 * formatted date.
 */
package com.zenmeren.yi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtils {

    /** 秒级时间戳显示为“刚刚”“N分钟前”“N小时前”“N天前”，一周以前显示日期 */
    public static String getTimeMethod(int seconds) {
        // This is elapsed seconds: 7200 gives 2小时前, and 6.5 days gives 6天前. A future timestamp
        // makes the difference negative and shows 刚刚.
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 3600) {
            return diff / 60 + "分钟前";
        }
        if (diff < 86400) {
            return diff / 3600 + "小时前";
        }
        if (diff < 7 * 86400) {
            return diff / 86400 + "天前";
        }
        // The 1000L makes the product a long, so int seconds do not overflow.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** 秒级时间戳显示为“yyyy-MM-dd HH:mm” */
    public static String getDateStyle(long seconds) {
        return CommonUtils.getFormatDate(seconds * 1000L);
    }
}
