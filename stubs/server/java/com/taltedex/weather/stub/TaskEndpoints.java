// Stand-in for the member server's sign-in, task and points calls (data.UrlBuilder) and the app server's ad-place config
// of a reward-video task: not the real service, and its reward rules are plain ones. It keeps each member's point
// records (a sign-in, a finished task) and computes all else per request from them: one sign-in a day, worth the base
// reward (5), or base x 200% when the sign-in screen reports a granted reward video (boost 1); the streak, the total,
// this month's days; the tasks of /stub/tasks.tsv, each done once a day; the points, also written to the member as
// "score". Bodies travel through EncryptedBodies; the ad place answers its /stub/ads.tsv rows in StringCodec's form.
package com.taltedex.weather.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TaskEndpoints {
    static final String SIGN_IN = "/auth/api/signIn";
    static final String SIGN_IN_INFO = "/auth/api/getSignInInfo";
    static final String TASKS = "/auth/api/getTaskList";
    static final String FINISH = "/auth/api/finishTask";
    static final String RECORDS = "/auth/api/getPointRecords";
    static final String AD_PLACE = "/app/getAdPlace";
    static final int BASE_REWARD = 5;
    static final int REWARD_PERCENT = 200;
    private static final List<String[]> TASK_ROWS = AdEndpoints.load("/stub/tasks.tsv");
    private static final Gson GSON = new Gson();

    /** A change of a member's points: when, where from (SignIn, Task), its title, points, task id and base reward. */
    record Entry(long time, String type, String title, int amount, String taskId, int base) {
        LocalDate day() {
            return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
        }
    }

    /** Each member's point records, oldest first, by mobile number. */
    public static final Map<String, List<Entry>> ENTRIES = new ConcurrentHashMap<>();

    private TaskEndpoints() {
    }

    static void handle(HttpExchange ex, String path) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals(AD_PLACE)) {
            WeatherServer.send(ex, 200, GSON.toJson(Map.of("data", adPlace(AppEndpoints.form(body).get("adPlaceId")))));
            return;
        }
        Map<String, String> params = EncryptedBodies.read(body);
        String mobile = MemberEndpoints.TOKENS.get(params.getOrDefault("access_token", ""));
        Object result = mobile == null ? error("not signed in") : answer(path, mobile, params);
        WeatherServer.send(ex, 200, EncryptedBodies.answer(GSON.toJson(result)));
    }

    private static Object answer(String path, String mobile, Map<String, String> params) {
        List<Entry> entries = ENTRIES.computeIfAbsent(mobile, m -> new CopyOnWriteArrayList<>());
        LocalDate today = LocalDate.now();
        switch (path) {
            case SIGN_IN -> {
                if (entries.stream().anyMatch(e -> e.type.equals("SignIn") && e.day().equals(today))) {
                    return error("今天已签到");
                }
                int amount = "1".equals(params.get("boost")) ? BASE_REWARD * REWARD_PERCENT / 100 : BASE_REWARD;
                add(mobile, entries, new Entry(System.currentTimeMillis(), "SignIn", "签到", amount, "t_sign", BASE_REWARD));
                return ok(Map.of("score", score(entries)));
            }
            case SIGN_IN_INFO -> {
                return ok(signInInfo(entries, today));
            }
            case TASKS -> {
                List<Map<String, Object>> tasks = new ArrayList<>();
                for (String[] row : TASK_ROWS) {
                    Map<String, Object> task = new HashMap<>(Map.of("taskId", row[0], "taskKey", row[0], "type", row[1],
                            "title", row[2], "score", Integer.parseInt(row[3]), "status", doneToday(entries, row[0], today) ? 1 : 0));
                    task.put(row[1].equals("Advertising") ? "adPlaceId" : row[1].equals("ShareApp") ? "shareUrl" : "url", row[4]);
                    tasks.add(task);
                }
                return ok(tasks);
            }
            case FINISH -> {
                String[] row = TASK_ROWS.stream().filter(r -> r[0].equals(params.get("taskId")) && !r[1].equals("SignIn"))
                        .findFirst().orElse(null);
                if (row == null || doneToday(entries, row[0], today)) {
                    return error(row == null ? "no such task" : "任务今天已完成");
                }
                add(mobile, entries, new Entry(System.currentTimeMillis(), "Task", row[2], Integer.parseInt(row[3]), row[0], 0));
                return ok(Map.of("score", score(entries)));
            }
            default -> {
                List<Map<String, Object>> records = new ArrayList<>();
                for (Entry e : entries) {
                    records.add(0, Map.of("time", e.time, "title", e.title, "type", e.type, "amount", e.amount, "status", 0));
                }
                return ok(records);
            }
        }
    }

    /** The streak counts back from today, or from yesterday while today is not signed yet. */
    private static Map<String, Object> signInInfo(List<Entry> entries, LocalDate today) {
        Map<LocalDate, Entry> signIns = new HashMap<>();
        entries.stream().filter(e -> e.type.equals("SignIn")).forEach(e -> signIns.put(e.day(), e));
        LocalDate day = signIns.containsKey(today) ? today : today.minusDays(1);
        int streak = 0;
        for (; signIns.containsKey(day); day = day.minusDays(1)) {
            streak++;
        }
        List<Map<String, Object>> days = new ArrayList<>();
        for (LocalDate d = today.withDayOfMonth(1); d.getMonth() == today.getMonth(); d = d.plusDays(1)) {
            Entry e = signIns.get(d);
            days.add(Map.of("date", d.toString(), "status", e == null ? 0 : 1, "picUrl", "",
                    "signedCount", e == null ? 0 : e.base, "targetCount", e == null ? 0 : e.amount));
        }
        return Map.of("score", score(entries), "signInDays", streak, "totalSignIns", signIns.size(),
                "baseReward", BASE_REWARD, "rewardPercent", REWARD_PERCENT, "days", days);
    }

    private static boolean doneToday(List<Entry> entries, String taskId, LocalDate today) {
        return entries.stream().anyMatch(e -> e.taskId.equals(taskId) && e.day().equals(today));
    }

    private static void add(String mobile, List<Entry> entries, Entry entry) {
        entries.add(entry);
        MemberEndpoints.MEMBERS.get(mobile).put("score", String.valueOf(score(entries)));
    }

    static int score(List<Entry> entries) {
        return entries.stream().mapToInt(Entry::amount).sum();
    }

    /** The ad slots of this place, each field as URL-safe Base64 text. */
    private static List<Map<String, String>> adPlace(String place) {
        List<Map<String, String>> slots = new ArrayList<>();
        for (String[] e : AdEndpoints.ENTRIES) {
            if (e[0].equals(place)) {
                slots.add(Map.of("platfrom", encode(e[1]), "appid", encode(e[2]), "asid", encode(e[3]), "percent", encode(e[4])));
            }
        }
        return slots;
    }

    private static String encode(String text) {
        return Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> ok(Object data) {
        return Map.of("code", 0, "data", data);
    }

    static Map<String, Object> error(String message) {
        return Map.of("code", 1, "message", message);
    }
}
