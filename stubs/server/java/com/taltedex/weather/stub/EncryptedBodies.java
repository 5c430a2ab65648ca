// Stand-in side of app/config/EncryptedRequestTask's body protocol, for the stand-in member server: not the real
// server. A request body is "key=<URL-safe Base64 of a 16-char key>&paramd=<Base64 of AES/ECB/PKCS5 text>", the text
// being "name=value&..."; an answer is {"ret":0,"data":<Base64 AES text>,"key":<URL-safe Base64 of {"value":key}>}.
package com.taltedex.weather.stub;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class EncryptedBodies {
    private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryptedBodies() {
    }

    /** The decrypted "name=value&..." text of a request body, as a map. */
    static Map<String, String> read(String body) {
        int at = body.indexOf("&paramd=");
        if (!body.startsWith("key=") || at < 0) {
            throw new IllegalArgumentException("not an encrypted body");
        }
        String key = new String(Base64.getUrlDecoder().decode(body.substring(4, at)), StandardCharsets.UTF_8);
        byte[] text = aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(body.substring(at + 8)));
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : new String(text, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /** The answer that carries this result text, encrypted with a fresh key. */
    static String answer(String result) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        String data = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key.toString(), result.getBytes(StandardCharsets.UTF_8)));
        String keyJson = "{\"value\":\"" + key + "\"}";
        return "{\"ret\":0,\"data\":\"" + data + "\",\"key\":\""
                + Base64.getUrlEncoder().encodeToString(keyJson.getBytes(StandardCharsets.UTF_8)) + "\"}";
    }

    private static byte[] aes(int mode, String key, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
