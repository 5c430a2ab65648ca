// Stand-in for the air-quality ranking service the app asks at ".../airranking" (see WeatherServer);
// not the real service. It ranks nothing itself: it lists the data file's cities with the AQI that
// their weather answer for the day reports, and the app sorts them.
package com.taltedex.weather.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.List;

final class AirRanking {
    static final String PATH = "/airranking";

    private final WeatherServer server;

    AirRanking(WeatherServer server) {
        this.server = server;
    }

    /** {"rankings":[{"prov","name","aqi","code"}...]}: code is the weather city id, aqi the current value. */
    String json(LocalDate day) {
        List<String> ids = server.cityIds();
        JsonObject weather = JsonParser.parseString(server.weatherJson(ids, day)).getAsJsonObject();
        JsonArray rankings = new JsonArray();
        for (String id : ids) {
            WeatherServer.City city = server.city(id);
            JsonObject entry = new JsonObject();
            entry.addProperty("prov", city.province().replace("省", ""));
            entry.addProperty("name", city.name());
            entry.addProperty("aqi", weather.getAsJsonObject(id).getAsJsonObject("current_conditions")
                    .getAsJsonObject("air").get("value").getAsInt());
            entry.addProperty("code", id);
            rankings.add(entry);
        }
        JsonObject root = new JsonObject();
        root.add("rankings", rankings);
        return root.toString();
    }
}
