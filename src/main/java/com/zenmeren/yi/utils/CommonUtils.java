/*
 * Turns server return codes into Chinese messages for the user, checks email syntax against one
 * precompiled pattern, and formats money and times as strings. All methods are static and
 * independent. Each formatting call builds its own DecimalFormat or SimpleDateFormat, so no
 * formatter object is shared between calls or threads.
 */
package com.zenmeren.yi.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具：错误码提示、格式校验、金额与日期格式化
 */
public class CommonUtils {

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 服务端返回码对应的提示。-1 为 NetEngine 的网络异常。
     */
    public static String getErrMsg(int ret) {
        // Unlisted codes, 0 included, reach the default branch; for example, 99 gives 请求失败（错误码
        // 99）.
        switch (ret) {
            case -1:
                return "网络连接失败，请检查网络后重试";
            case 1:
                return "请求参数错误";
            case 2:
                return "请先登录";
            case 3:
                return "账号不存在";
            case 4:
                return "密码错误";
            case 5:
                return "该账号已被注册";
            case 6:
                return "验证码错误";
            case 7:
                return "验证码已过期，请重新获取";
            case 8:
                return "操作太频繁，请稍后再试";
            case 9:
                return "数据不存在";
            case 10:
                return "余额不足";
            case 11:
                return "库存不足";
            case 12:
                return "账号已绑定";
            default:
                return "请求失败（错误码 " + ret + "）";
        }
    }

    public static boolean checkEmail(String email) {
        // Null returns false. Surrounding spaces are trimmed before matching.
        return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
    }

    /** 韩币金额，千位加逗号，如 ₩12,000 */
    public static String formatMoenyWidthCommaKrw(int money) {
        // US symbols keep the comma separator whatever the device locale, so 1234567 gives
        // ₩1,234,567.
        return "₩" + new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(money);
    }

    /** 本地币种金额，千位加逗号，最多两位小数 */
    public static String formatMoenyWidthCommaLocal(float money, Context context) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(money);
    }

    /** 保留一位小数，小数部分为 0 时只保留整数，如 10.0 → 10、12.5 → 12.5 */
    public static String formatFloat(Context context, float num) {
        // Rounding to one decimal happens first, so 9.96 becomes 10.0 and then 10.
        String s = String.format(Locale.US, "%.1f", num);
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s;
    }

    /** 毫秒时间转 yyyy-MM-dd HH:mm */
    public static String getFormatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
