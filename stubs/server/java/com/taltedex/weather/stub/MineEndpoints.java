// Stand-in for the servers behind the mine tab: the member server's VIP banners (selectCorrespondNotice, chosen by the
// member's VIP type) and VIP grid pictures (selectDrawingInfomation), and the app server's update check
// (/app/AppUpdate): not the real services. All come from the data file /stub/mine.tsv; the pictures have no image.
package com.taltedex.weather.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MineEndpoints {
    static final String BANNERS = "/auth/api/selectCorrespondNotice";
    static final String PICTURES = "/auth/api/selectDrawingInfomation";
    static final String UPDATE = "/app/AppUpdate";
    private static final List<String[]> ROWS = AdEndpoints.load("/stub/mine.tsv");
    private static final Gson GSON = new Gson();

    private MineEndpoints() {
    }

    static void handle(HttpExchange ex, String path) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (UPDATE.equals(path)) {
            int current = Integer.parseInt(AppEndpoints.form(body).getOrDefault("currentversion", "0"));
            int newest = Integer.parseInt(rows("update").get(0)[1]);
            WeatherServer.send(ex, 200, "{\"isUpdate\":" + (current < newest ? 1 : 0) + "}");
            return;
        }
        Map<String, String> params = EncryptedBodies.read(body);
        Object data = BANNERS.equals(path) ? banners(params.getOrDefault("vipType", "0")) : pictures();
        WeatherServer.send(ex, 200, EncryptedBodies.answer(GSON.toJson(TaskEndpoints.ok(data))));
    }

    private static List<Map<String, Object>> banners(String vipType) {
        List<Map<String, Object>> banners = new ArrayList<>();
        for (String[] row : rows("banner")) {
            if (row[1].equals("*") || row[1].equals(vipType)) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("type", Integer.parseInt(row[2]));
                banner.put("title", row[3]);
                banner.put("subtitle", text(row[4]));
                banner.put("actionType", Integer.parseInt(row[5]));
                banner.put("jumpParam", text(row[6]));
                banner.put("url", text(row[7]));
                banners.add(banner);
            }
        }
        return banners;
    }

    private static List<Map<String, Object>> pictures() {
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (String[] row : rows("picture")) {
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("title", row[1]);
            picture.put("clickType", Integer.parseInt(row[2]));
            picture.put("localType", text(row[3]));
            picture.put("clickUrl", text(row[4]));
            picture.put("drawingUrl", "");
            picture.put("flag", Integer.parseInt(row[5]));
            if (row[5].equals("1")) {
                picture.put("shareTitle", row[1]);
                picture.put("shareDesc", row[1]);
                picture.put("shareImg", "");
            }
            pictures.add(picture);
        }
        return pictures;
    }

    private static List<String[]> rows(String kind) {
        return ROWS.stream().filter(r -> r[0].equals(kind)).toList();
    }

    private static String text(String cell) {
        return cell.equals("-") ? "" : cell;
    }
}
