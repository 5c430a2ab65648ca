// Stand-in for the weather server's city endpoints (not the real service): the hot-city list and the
// city-id lookup that entities/ServerUrls names, both answered from the cities of /stub/cities.tsv.
package com.taltedex.weather.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class CityEndpoints {
    static final String HOT_CITIES_PATH = "/maya_https/weather/MoJiHotCitys";
    static final String CITY_ID_PATH = "/maya_https/weather/getMoJiCityId";

    private CityEndpoints() {
    }

    /** Every city of the data file, in file order, as [{"cityid":..,"city":..}]. */
    static void hotCities(HttpExchange ex, Map<String, WeatherServer.City> cities) throws IOException {
        JsonArray list = new JsonArray();
        for (WeatherServer.City c : cities.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("cityid", c.id());
            o.addProperty("city", c.name());
            list.add(o);
        }
        WeatherServer.send(ex, 200, list.toString());
    }

    /**
     * The city named by the query's district or city (a trailing 市/区/县 aside) in its province
     * (a trailing 省/市 aside): {"msg":"OK","data":{"cityId":..,"name":..}}, else msg "city not found".
     */
    static void cityId(HttpExchange ex, Map<String, WeatherServer.City> cities) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String province = trim(q.get("province"), "省市");
        for (String name : new String[]{q.get("district"), q.get("city")}) {
            for (WeatherServer.City c : cities.values()) {
                if (trim(name, "市区县").equals(c.name()) && trim(c.province(), "省市").equals(province)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("cityId", c.id());
                    data.addProperty("name", c.name());
                    JsonObject answer = new JsonObject();
                    answer.addProperty("msg", "OK");
                    answer.add("data", data);
                    WeatherServer.send(ex, 200, answer.toString());
                    return;
                }
            }
        }
        WeatherServer.send(ex, 200, "{\"msg\":\"city not found\"}");
    }

    private static String trim(String s, String suffixes) {
        if (s == null) {
            return "";
        }
        return s.length() > 1 && suffixes.indexOf(s.charAt(s.length() - 1)) >= 0 ? s.substring(0, s.length() - 1) : s;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
