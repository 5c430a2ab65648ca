// Stand-in for the app server's config endpoint (entities/ServerUrls.getDoWhatUrl); it is not the real service.
// Test-only: POST /app/doWhat answers the ad config that utils/AdUtils.loadAdConfig reads (and, from AppEndpoints, the
// recommended apps that utils/AppHelper reads), built per request from the
// class-path data file /stub/ads.tsv: a fresh AES key each time (sent as URL-safe Base64, as util.StringCodec reads it),
// each entry's fields encrypted with it as util.AesUtil decrypts them, and the request time as ctime.
package com.taltedex.weather.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AdEndpoints {
    static final String AD_CONFIG_PATH = "/app/doWhat";
    static final String DATA_RESOURCE = "/stub/ads.tsv";
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    static final List<String[]> ENTRIES = load(DATA_RESOURCE);

    private AdEndpoints() {
    }

    static void adConfig(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            WeatherServer.send(ex, 405, "{\"msg\":\"POST only\"}");
            return;
        }
        ex.getRequestBody().readAllBytes();
        JsonObject answer = configJson(System.currentTimeMillis() / 1000);
        AppEndpoints.addRecommended(answer, ex);
        WeatherServer.send(ex, 200, answer.toString());
    }

    /** {"aesKey": key, "adVos": [{platfrom, appid, asid, percent, ctime, adPlaceId}, ...]}, every value encrypted. */
    static JsonObject configJson(long ctime) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        JsonArray ads = new JsonArray();
        for (String[] e : ENTRIES) {
            JsonObject ad = new JsonObject();
            ad.addProperty("adPlaceId", encrypt(e[0], key.toString()));
            ad.addProperty("platfrom", encrypt(e[1], key.toString()));
            ad.addProperty("appid", encrypt(e[2], key.toString()));
            ad.addProperty("asid", encrypt(e[3], key.toString()));
            ad.addProperty("percent", encrypt(e[4], key.toString()));
            ad.addProperty("ctime", encrypt(String.valueOf(ctime), key.toString()));
            ads.add(ad);
        }
        JsonObject config = new JsonObject();
        config.addProperty("aesKey", Base64.getUrlEncoder().encodeToString(key.toString().getBytes(StandardCharsets.UTF_8)));
        config.add("adVos", ads);
        return config;
    }

    private static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The tab-separated rows of a class-path data file, without blank and # lines. */
    static List<String[]> load(String resource) {
        List<String[]> entries = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                AdEndpoints.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    entries.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return entries;
    }
}
