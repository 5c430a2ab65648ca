// Stand-in for the app server's feedback and recommended-app endpoints (AppHelper, ServerUrls.getDoWhatUrl): not the
// real service. Feedback is kept as received ("true" when it has content); the recommended apps come from the data file
// /stub/apps.tsv; an APK is the named app's bytes, its size from that file and its content made from its name (not an
// installable package).
package com.taltedex.weather.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppEndpoints {
    static final String FEEDBACK = "/app/saveFeedBackInfo";
    static final String APK = "/app/apk";
    static final String DATA_RESOURCE = "/stub/apps.tsv";

    /** The feedback received, each as its form fields. */
    public static final List<Map<String, String>> FEEDBACK_RECEIVED = new CopyOnWriteArrayList<>();

    private AppEndpoints() {
    }

    static void handle(HttpExchange ex, String path) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        switch (path) {
            case FEEDBACK -> {
                Map<String, String> form = form(body);
                boolean taken = !form.getOrDefault("content", "").isEmpty();
                if (taken) {
                    FEEDBACK_RECEIVED.add(form);
                }
                sendBytes(ex, String.valueOf(taken).getBytes(StandardCharsets.UTF_8));
            }
            default -> {
                String query = ex.getRequestURI().getQuery();
                String name = query == null ? "" : form(query).getOrDefault("name", "");
                for (String[] app : apps()) {
                    if (app[0].equals(name)) {
                        byte[] apk = new byte[Integer.parseInt(app[2])];
                        new Random(name.hashCode()).nextBytes(apk);
                        sendBytes(ex, apk);
                        return;
                    }
                }
                WeatherServer.send(ex, 404, "{\"msg\":\"no such app\"}");
            }
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static List<String[]> apps() {
        List<String[]> apps = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                AppEndpoints.class.getResourceAsStream(DATA_RESOURCE), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    apps.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return apps;
    }

    private static void sendBytes(HttpExchange ex, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The recommended-app part of the /app/doWhat answer: is_recommend and recomVos with each app's APK URL on this server. */
    static void addRecommended(JsonObject answer, HttpExchange ex) {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        List<Map<String, String>> apps = new ArrayList<>();
        for (String[] app : apps()) {
            apps.add(Map.of("apkname", app[0], "title", app[1], "imgUrl", "",
                    "apkUrl", base + APK + "?name=" + app[0]));
        }
        answer.addProperty("is_recommend", 1);
        answer.add("recomVos", new Gson().toJsonTree(apps));
    }
}
