// Stand-in for the member (sign-in) server that app/config/ApiUrls names: not the real service, and no account rules.
// Signing in by mobile and SMS code succeeds for any well-formed number (11 digits from 1) with a non-empty code; a
// member is what was saved for that number (memberId, mobile, and the fields saveMemberInfo sent); a token lasts until
// logout. Usage and visit events are kept as sent. Bodies travel through EncryptedBodies, as the app's task sends them.
package com.taltedex.weather.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MemberEndpoints {
    static final String SMS = "/auth/api/sendsms";
    static final String TOKEN = "/auth/oauth/token";
    static final String INFO = "/auth/api/getMemberInfo";
    static final String SAVE = "/auth/api/saveMemberInfo";
    static final String LOGOUT = "/auth/api/logout";
    static final String USAGE = "/auth/api/collectMemberUsage";
    static final String VISIT = "/auth/api/sendVisitEvent";
    private static final Gson GSON = new Gson();

    /** Members by mobile number. */
    public static final Map<String, Map<String, String>> MEMBERS = new ConcurrentHashMap<>();
    /** Signed-in tokens, each with its member's mobile number. */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** The usage and visit events received: path and payload. */
    public static final List<Map<String, String>> EVENTS = new CopyOnWriteArrayList<>();

    private MemberEndpoints() {
    }

    static void handle(HttpExchange ex, String path) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> params = EncryptedBodies.read(body);
        String mobile = params.getOrDefault("mobile", "");
        String token = params.getOrDefault("access_token", "");
        Map<String, String> member = TOKENS.containsKey(token) ? MEMBERS.get(TOKENS.get(token)) : null;
        Object result;
        switch (path) {
            case SMS -> result = wellFormed(mobile) ? Map.of("code", "0") : error("malformed mobile number");
            case TOKEN -> result = wellFormed(mobile) && !params.getOrDefault("code", "").isEmpty()
                    ? signIn(mobile) : error("mobile number or code refused");
            case INFO -> result = member != null ? member : error("not signed in");
            case SAVE -> {
                if (member != null) {
                    params.forEach((name, value) -> {
                        if (!name.equals("access_token") && !name.equals("memberId") && !name.equals("mobile")) {
                            member.put(name, value);
                        }
                    });
                }
                result = member != null ? member : error("not signed in");
            }
            case LOGOUT -> result = TOKENS.remove(token) != null ? Map.of("code", "0") : error("not signed in");
            default -> {
                params.put("path", path);
                EVENTS.add(params);
                result = Map.of("code", "0");
            }
        }
        WeatherServer.send(ex, 200, EncryptedBodies.answer(GSON.toJson(result)));
    }

    static boolean wellFormed(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    private static Map<String, Object> signIn(String mobile) {
        Map<String, String> member = MEMBERS.computeIfAbsent(mobile, m -> {
            Map<String, String> created = new ConcurrentHashMap<>();
            created.put("memberId", String.valueOf(100001 + MEMBERS.size()));
            created.put("mobile", m);
            created.put("nickname", "用户" + m.substring(m.length() - 4));
            return created;
        });
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, mobile);
        return Map.of("access_token", token, "token_type", "bearer", "member_id", member.get("memberId"),
                "member_name", member.getOrDefault("nickname", ""));
    }

    private static Map<String, String> error(String message) {
        return Map.of("code", "1", "message", message);
    }
}
