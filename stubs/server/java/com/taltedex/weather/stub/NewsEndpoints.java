// Stand-in for the news service behind entities/ServerUrls.newsChannelsUrl and channelNewsUrl; it is not the real service.
// Test-only: both endpoints take and answer app/config/EncryptedRequestTask's encrypted bodies (EncryptedBodies).
// getNewsChannels answers the channels of the class-path data file /stub/news.tsv; getChannelNews one channel's
// articles, newest first, paged by the request's cursors, each published on the request's day.
package com.taltedex.weather.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class NewsEndpoints {
    static final String CHANNELS_PATH = "/auth/api/getNewsChannels";
    static final String NEWS_PATH = "/auth/api/getChannelNews";
    /** Where the news feed puts its ads: after this many articles, then every so many. */
    static final int NEWS_FIRST_COUNT = 2;
    static final int NEWS_GAP = 5;
    private static final List<String[]> LINES = load();

    private NewsEndpoints() {
    }

    static void channels(HttpExchange ex) throws IOException {
        if (query(ex) == null) {
            return;
        }
        JsonArray channels = new JsonArray();
        for (String[] l : LINES) {
            if (l[0].equals("channel")) {
                JsonObject c = new JsonObject();
                c.addProperty("id", l[1]);
                c.addProperty("name", l[2]);
                c.addProperty("subscribed", l[3].equals("1"));
                channels.add(c);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("openNews", 1);
        answer.addProperty("newsFirstCount", NEWS_FIRST_COUNT);
        answer.addProperty("newsGap", NEWS_GAP);
        answer.add("data", channels);
        reply(ex, answer);
    }

    static void channelNews(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        if (q == null) {
            return;
        }
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<JsonObject> articles = new ArrayList<>();
        for (String[] l : LINES) {
            if (l[0].equals("article") && l[1].equals(q.get("channelId"))) {
                articles.add(article(l, host, dayStart + LocalTime.parse(l[3]).toSecondOfDay() * 1000L));
            }
        }
        articles.sort(Comparator.comparingLong((JsonObject a) -> a.get("publishTime").getAsLong()).reversed());
        // direction 1 pages towards older articles than lastPubTime, 2 towards newer ones than firstPubTime.
        boolean older = "1".equals(q.get("direction"));
        long cursor = Long.parseLong(q.getOrDefault(older ? "lastPubTime" : "firstPubTime", "0"));
        int length = Integer.parseInt(q.getOrDefault("length", "20"));
        JsonArray page = new JsonArray();
        for (JsonObject a : articles) {
            long time = a.get("publishTime").getAsLong();
            if (page.size() < length && (cursor == 0 || (older ? time < cursor : time > cursor))) {
                page.add(a);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("status", 200);
        answer.add("data", page);
        reply(ex, answer);
    }

    private static JsonObject article(String[] l, String host, long publishTime) {
        JsonObject a = new JsonObject();
        a.addProperty("id", l[2]);
        a.addProperty("channelId", l[1]);
        a.addProperty("messageType", "NEWS");
        a.addProperty("title", l[5]);
        a.addProperty("summary", l[6]);
        a.addProperty("content", l[6]);
        a.addProperty("shareLink", host + "/news/article/" + l[2]);
        a.addProperty("publishTime", publishTime);
        a.add("tags", new JsonArray());
        a.add("imageDTOList", new JsonArray());
        JsonArray images = new JsonArray();
        for (int i = 0; i < (l[4].equals("THREE") ? 3 : 1); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("url", host + "/news/image/" + l[2] + "_" + i + ".png");
            image.addProperty("src", host + "/news/image/" + l[2] + "_" + i + ".png");
            image.addProperty("gifStatus", 0);
            image.addProperty("width", 320);
            image.addProperty("height", 200);
            images.add(image);
        }
        JsonObject layout = new JsonObject();
        layout.addProperty("layoutType", l[4]);
        layout.add("images", images);
        JsonArray layouts = new JsonArray();
        layouts.add(layout);
        a.add("layouts", layouts);
        return a;
    }

    /** The decrypted query of an encrypted POST body, or null after answering a malformed request. */
    private static Map<String, String> query(HttpExchange ex) throws IOException {
        try {
            return EncryptedBodies.read(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            WeatherServer.send(ex, 400, "{\"msg\":\"bad request body\"}");
            return null;
        }
    }

    private static void reply(HttpExchange ex, JsonObject answer) throws IOException {
        WeatherServer.send(ex, 200, EncryptedBodies.answer(answer.toString()));
    }

    private static List<String[]> load() {
        List<String[]> lines = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                NewsEndpoints.class.getResourceAsStream("/stub/news.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    lines.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return lines;
    }
}
