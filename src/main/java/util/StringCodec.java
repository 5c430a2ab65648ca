package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * URL-safe Base64 of UTF-8 text, the transport form of the request key.
 */
public class StringCodec {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
