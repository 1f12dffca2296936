/*
 * Hashes a string with MD5 and renders the digest as lowercase hex, either as all 32 characters or
 * as the middle 16. Both methods return null if the platform has no MD5.
 */
package com.valtabex.reader.core.reader.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5计算Util
 */

public class Md5Util {
    public static String md5(String str) {
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : bytes) {
                // Masking to 0..255 and padding values below 0x10 keeps two digits per byte. For
                // example, byte 0x0A becomes "0a", not "a".
                int i = b & 0xFF;
                if (i < 0x10) {
                    sb.append(0);
                }
                sb.append(Integer.toHexString(i));
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }

    /**
     * 获取32位Md5串的16位短Md5
     */
    public static String shortMd5(String str) {
        String result = md5(str);
        // Characters 8 to 23 of the 32-character hex string form the 16-character short form.
        return result != null ? result.substring(8, 24) : result;
    }
}
