/*
 * Turns text into a lower-case hex MD5 digest of its UTF-8 bytes, 32 characters long.
 */
package com.taltedex.weather.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {

    /**
     * The MD5 digest of the text in lower-case hex.
     */
    public static String getDigest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Formatter treats a negative byte as unsigned 8 bits, so -1 becomes "ff"; "%02x"
                // pads each byte to two digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
