/*
 * Hashes the UTF-8 bytes of a string with SHA-1 and returns the digest as 40 lowercase hex
 * characters.
 */
package com.sky.good.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {
    /**
     * SHA-1 摘要的小写十六进制串
     */
    public static String encode(String str) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(str.getBytes(StandardCharsets.UTF_8))) {
                // Masking gives 0 to 255, so byte -1 becomes "ff" and byte 10 becomes "0a", always
                // two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
