/*
 * Hashes text with MD5 over its UTF-8 bytes, treating null as empty, and returns lowercase hex, or
 * an empty string if hashing fails.
 */
package com.cydavan.mztool.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Utility {

    // 32 位小写 md5（UTF-8）
    public static String md5_32_lower(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff drops the sign and %02x keeps leading zeros, so the 16 digest bytes
                // give exactly 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
