/*
 * Wraps the JDK MessageDigest so callers get a hex string and never handle checked exceptions.
 */
package com.ixnebex.isport.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class SecurityUtil {

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String MD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // text must be non-null, or getBytes throws NullPointerException.
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff gives 0 to 255, so byte -1 prints as ff and byte 10 as 0a, always two
                // digits each.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support both MD5 and UTF-8, so these become unchecked
            // errors.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
