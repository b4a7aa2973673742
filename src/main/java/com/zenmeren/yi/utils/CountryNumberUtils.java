/*
 * Decides whether a phone number string is plausible for an international dialing code.
 * isNumberCurrect first applies shared gates (not empty, allowed length, digits only) and then
 * hands the number to a per-country helper that checks its exact length and sometimes its leading
 * digits. The helpers are public, but calling one directly skips the shared digit and length
 * gates.
 */
package com.zenmeren.yi.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class CountryNumberUtils {


    /**
     * Returns true only when the number passes every gate and the rule of its country; a code that
     * is not listed returns false. Example: code 852 with "91234567" has length 8, is all digits,
     * and isHongKong accepts the prefix 9, so the result is true.
     */
    public static boolean isNumberCurrect(int countrycode, String number) {
        boolean flag = false;
        // TextUtils.isEmpty also treats null as empty, so a null number returns false instead of
        // throwing.
        if (TextUtils.isEmpty(number)) {
            flag = false;
        } else {
            // Only lengths 8, 10 and 11 get past this point, so a 9-digit number is rejected for
            // every country before its own rule runs.
            if (number.length() > 11 || number.length() < 8 || number.length() == 9) {
                flag = false;
            } else {
                // Spaces, dashes and a leading plus all fail the digit check, so callers must pass
                // bare national digits.
                if (isNumeric(number)) {
                    // Keys are dialing codes without a plus sign, for example 86, 1 or 44.
                    switch (countrycode) {
                        case 86:
                            flag = isChina(number);
                            break;

                        case 886:
                            flag = isTaiWan(number);
                            break;

                        case 852:
                            flag = isHongKong(number);
                            break;

                        case 853:
                            flag = isMacao(number);
                            break;

                        case 66:
                            flag = isThailand(number);
                            break;

                        case 65:
                            flag = isSingapore(number);
                            break;

                        case 60:
                            flag = isMalaysia(number);
                            break;

                        case 44:
                            flag = isUK(number);
                            break;

                        case 1:
                            flag = isUSA(number);
                            break;

                        case 7:
                            flag = isRussia(number);
                            break;

                        case 49:
                            flag = isGermany(number);
                            break;

                        case 81:
                            flag = isJapan(number);
                            break;

                        case 82:
                            flag = isKorea(number);
                            break;

                        default:
                            flag = false;
                            break;
                    }


                } else {
                    flag = false;
                }
            }

        }
        return flag;
    }


    /**
     * matches() tests the whole string; the pattern is compiled again on every call, accepts the
     * empty string, and throws if str is null.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    /**
     * 中国
     *
     * @param number
     * @return
     */
    public static boolean isChina(String number) {
        boolean flag;
        // Example: "12345678901" returns true, while a 10-digit number starting with 1 returns
        // false.
        if (number.length() == 11 && number.startsWith("1"))
            flag = true;
        else
            flag = false;
        return flag;
    }


    /**
     * 台湾
     *
     * @param number
     * @return
     */
    public static boolean isTaiWan(String number) {
        boolean flag;
        // Ten digits with a leading 0; the same rule as Thailand and Malaysia.
        if (number.length() == 10 && number.startsWith("0"))
            flag = true;
        else
            flag = false;
        return flag;
    }


    /**
     * 香港
     *
     * @param number
     * @return
     */
    public static boolean isHongKong(String number) {
        boolean flag;
        // Eight digits starting with 5, 6 or 9; "81234567" is rejected.
        if (number.length() == 8 && (number.startsWith("5") || number.startsWith("6") || number.startsWith("9")))
            flag = true;
        else
            flag = false;
        return flag;
    }


    /**
     * 澳门
     *
     * @param number
     * @return
     */
    public static boolean isMacao(String number) {
        boolean flag;
        if (number.length() == 8 && (number.startsWith("6")))
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * 泰国
     *
     * @param number
     * @return
     */
    public static boolean isThailand(String number) {
        boolean flag;
        if (number.length() == 10 && (number.startsWith("0")))
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * 新加坡
     *
     * @param number
     * @return
     */
    public static boolean isSingapore(String number) {
        boolean flag;
        // Any 8 digits pass; no prefix is checked.
        if (number.length() == 8)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * 马来西亚
     *
     * @param number
     * @return
     */
    public static boolean isMalaysia(String number) {
        boolean flag;
        if (number.length() == 10 && (number.startsWith("0")))
            flag = true;
        else
            flag = false;
        return flag;

    }


    /**
     * 英国
     *
     * @param number
     * @return
     */
    public static boolean isUK(String number) {
        boolean flag;
        if (number.length() == 11 && (number.startsWith("0")))
            flag = true;
        else
            flag = false;
        return flag;
    }


    /**
     * 美国
     *
     * @param number
     * @return
     */
    public static boolean isUSA(String number) {
        boolean flag;
        // Any 10 digits pass, so an 11-digit number with a leading 1 is rejected.
        if (number.length() == 10)
            flag = true;
        else
            flag = false;
        return flag;
    }


    /**
     * 俄罗斯联邦
     *
     * @param number
     * @return
     */
    public static boolean isRussia(String number) {
        boolean flag;
        // Only the length is checked here and in the Germany rule.
        if (number.length() == 11)
            flag = true;
        else
            flag = false;
        return flag;
    }


    /**
     * 德国
     *
     * @param number
     * @return
     */
    public static boolean isGermany(String number) {
        boolean flag;
        if (number.length() == 11)
            flag = true;
        else
            flag = false;
        return flag;
    }


    /**
     * 日本
     *
     * @param number
     * @return
     */
    public static boolean isJapan(String number) {
        boolean flag;
        // The prefixes are three characters long, so "08112345678" fails even though it starts
        // with 08.
        if (number.length() == 11 && (number.startsWith("080") || number.startsWith("090")))
            flag = true;
        else
            flag = false;
        return flag;
    }


    /**
     * 韩国
     *
     * @param number
     * @return
     */
    public static boolean isKorea(String number) {
        boolean flag;
        // Eleven digits starting with one of six three-digit prefixes.
        if (number.length() == 11 && (number.startsWith("010") || number.startsWith("011") || number.startsWith("016")
                || number.startsWith("017") || number.startsWith("018") || number.startsWith("019")))
            flag = true;
        else
            flag = false;
        return flag;
    }


}
