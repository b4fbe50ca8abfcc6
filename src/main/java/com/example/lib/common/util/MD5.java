/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex, or an empty string if hashing
 * fails.
 */
package com.example.lib.common.util;

import java.security.MessageDigest;

public class MD5 {

    public static String getMD5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes each byte unsigned so %02x prints two digits; -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
