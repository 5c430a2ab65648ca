package com.taltedex.weather.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for file names: the downloaded APK of a URL is named by the URL's MD5.
 */
public class HashUtils {

    /** Lower-case hex MD5 of the bytes. */
    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
