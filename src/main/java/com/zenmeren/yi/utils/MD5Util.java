/*
 * Hashes a string with MD5 and returns the digest as hexadecimal text via HexUtil, or null if
 * hashing throws.
 */
package com.zenmeren.yi.utils;

import com.zenmeren.ddm.packer.utils.HexUtil;

import java.security.MessageDigest;

/**
 * 摘要算法类
 */
public class MD5Util {

    public static String getMD5(String vid){
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset.
            digest.update(vid.getBytes());
            return HexUtil.encodeHex(digest.digest(), false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
