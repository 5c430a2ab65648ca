// Stand-in for the weather server that app/config/ApiUrls and entities/ServerUrls name; it is not the real service.
// Test-only: it answers POST /maya_https/weather/getMoJiWeather with the JSON shape WeatherCityStore.fetchWeathers
// parses, computed from the class-path data file /stub/cities.tsv, the requested city ids and the date. Nothing is
// canned and nothing is real weather: the same ids on the same day always give the same answer.
package com.taltedex.weather.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WeatherServer {
    public static final String WEATHER_PATH = "/maya_https/weather/getMoJiWeather";
    public static final String DATA_RESOURCE = "/stub/cities.tsv";
    /** The hour of the day that current_conditions describe, so an answer depends on the date only. */
    static final int CURRENT_HOUR = 10;
    static final int FORECAST_DAYS = 15;
    private static final ZoneOffset CST = ZoneOffset.ofHours(8);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] MOON = {"新月", "蛾眉月", "上弦月", "盈凸月", "满月", "亏凸月", "下弦月", "残月"};

    record Cond(String name, int dayIcon, int nightIcon, int weight) {
        boolean wet() { return name.contains("雨") || name.contains("雪"); }
    }

    record City(String id, String province, String name, double lon, double lat, double[] monthMean,
                double range, int humidity, int pressure, int aqi, String[] winds, double windMs,
                List<Cond> conds, boolean limit) {
    }

    private final Map<String, City> cities;
    private HttpServer http;
    private ExecutorService pool;

    /** Loads the data file only; {@link #start(int)} also opens the HTTP port. */
    public WeatherServer() {
        cities = loadCities();
    }

    public static WeatherServer start(int port) throws IOException {
        WeatherServer s = new WeatherServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "weather-stub");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public static void main(String[] args) throws IOException {
        WeatherServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    /** The one place that maps a path to its endpoint; add new endpoints here. */
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            switch (path) {
                case WEATHER_PATH -> weatherEndpoint(ex);
                case CityEndpoints.HOT_CITIES_PATH -> CityEndpoints.hotCities(ex, cities);
                case CityEndpoints.CITY_ID_PATH -> CityEndpoints.cityId(ex, cities);
                case AdEndpoints.AD_CONFIG_PATH -> AdEndpoints.adConfig(ex);
                case MemberEndpoints.SMS, MemberEndpoints.TOKEN, MemberEndpoints.INFO, MemberEndpoints.SAVE, MemberEndpoints.LOGOUT, MemberEndpoints.USAGE, MemberEndpoints.VISIT -> MemberEndpoints.handle(ex, path);
                case AppEndpoints.FEEDBACK, AppEndpoints.APK -> AppEndpoints.handle(ex, path);
                case TaskEndpoints.SIGN_IN, TaskEndpoints.SIGN_IN_INFO, TaskEndpoints.TASKS, TaskEndpoints.FINISH, TaskEndpoints.RECORDS, TaskEndpoints.AD_PLACE -> TaskEndpoints.handle(ex, path);
                case PayEndpoints.PRODUCTS, PayEndpoints.ORDER, PayEndpoints.QUERY -> PayEndpoints.handle(ex, path);
                case HolidayEndpoint.PATH -> send(ex, 200, HolidayEndpoint.json(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                case AirRanking.PATH -> send(ex, 200, new AirRanking(this).json(LocalDate.now()));
                case NewsEndpoints.CHANNELS_PATH -> NewsEndpoints.channels(ex);
                case NewsEndpoints.NEWS_PATH -> NewsEndpoints.channelNews(ex);
                case MineEndpoints.BANNERS, MineEndpoints.PICTURES, MineEndpoints.UPDATE -> MineEndpoints.handle(ex, path);
                default -> send(ex, 404, "{\"msg\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"msg\":\"stub error\"}");
        } finally {
            ex.close();
        }
    }

    private void weatherEndpoint(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "{\"msg\":\"POST only\"}");
            return;
        }
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> ids = parseCityIds(body);
        if (ids == null) {
            send(ex, 400, "{\"msg\":\"bad request body\"}");
            return;
        }
        send(ex, 200, weatherJson(ids, LocalDate.now()));
    }

    /** Ids from a JSON array of strings that hold {"cityid":..} objects; nulls (the app's put(i, ..) gaps) are skipped; null if malformed. */
    static List<String> parseCityIds(String body) {
        try {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
                if (!e.isJsonNull()) {
                    // getAsString on a non-string, getAsJsonObject on a non-object: all end in the catch below.
                    JsonElement id = JsonParser.parseString(e.getAsJsonPrimitive().getAsString()).getAsJsonObject().get("cityid");
                    if (id == null || !id.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
                        return null;
                    }
                    ids.add(id.getAsString());
                }
            }
            return ids;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- answers

    /** The answer for these ids on this day: {"msg":"OK", id: {...}, ...}, or "city not found" if any id is unknown. */
    public String weatherJson(List<String> cityIds, LocalDate day) {
        List<String> ids = cityIds.stream().filter(id -> id != null && !id.isEmpty()).distinct().toList();
        if (!cities.keySet().containsAll(ids)) {
            return "{\"msg\":\"city not found\"}";
        }
        JsonObject root = new JsonObject();
        root.addProperty("msg", "OK");
        for (String id : ids) {
            root.add(id, cityJson(cities.get(id), day));
        }
        return GSON.toJson(root);
    }

    /** The data file's record of a city, null for an unknown id. */
    City city(String id) {
        return cities.get(id);
    }

    /** The ids the data file knows, in file order. */
    public List<String> cityIds() {
        return new ArrayList<>(cities.keySet());
    }

    private JsonObject cityJson(City c, LocalDate today) {
        List<Day> days = new ArrayList<>();
        for (int i = 0; i < FORECAST_DAYS; i++) {
            days.add(new Day(c, today.plusDays(i)));
        }
        Day d0 = days.get(0);
        String updated = TIME.format(today.atTime(CURRENT_HOUR, 0).minusMinutes(5));
        JsonObject city = new JsonObject();

        JsonArray hourly = new JsonArray();
        for (int h = 0; h < 24; h++) {
            hourly.add(hour(c, d0, h));
        }
        JsonObject now = hourly.get(CURRENT_HOUR).getAsJsonObject();
        Cond cond = isDay(d0, CURRENT_HOUR) ? d0.day : d0.night;
        String icon = "" + (isDay(d0, CURRENT_HOUR) ? cond.dayIcon : cond.nightIcon);
        JsonObject cur = obj("weather", cond.name, "temp", now.get("temp").getAsString(), "icon", icon,
                "humidity", now.get("humidity").getAsString(), "pressure", now.get("pressure").getAsString(),
                "windspeed", now.get("windSpeed").getAsString(), "winddirect", d0.windDir,
                "windpower", "" + beaufort(Double.parseDouble(now.get("windSpeed").getAsString())),
                "conditionId", icon, "realFeel", now.get("realFeel").getAsString(),
                "tips", tips(d0), "uvi", now.get("uvi").getAsString(),
                "update_time", "" + today.atTime(CURRENT_HOUR, 0).minusMinutes(5).toEpochSecond(CST),
                "visibility", now.get("visibility").getAsString());
        int aqi = Integer.parseInt(now.get("aqi").getAsString());
        cur.add("air", obj("cityName", c.name, "pubtime", "" + today.atTime(CURRENT_HOUR, 0).minusMinutes(5).toEpochSecond(CST) * 1000, "pm10", "" + Math.round(aqi * 1.15),
                "pm25", now.get("pm25").getAsString(), "so2", "" + (3 + aqi / 25), "no2", "" + (12 + aqi / 4),
                "co", String.format(Locale.ROOT, "%.1f", 0.4 + aqi / 250.0), "o3", "" + (30 + (int) (d0.uvi * 9)),
                "value", "" + aqi, "rank", "" + Math.min(367, 1 + aqi * 367 / 300)));
        JsonArray indexs = new JsonArray();
        for (Map.Entry<String, String[]> e : indexes(d0, days.get(1)).entrySet()) {
            indexs.add(obj("day", DAY.format(today), "name", e.getKey(), "status", e.getValue()[0], "desc", e.getValue()[1]));
        }
        cur.add("indexs", indexs);
        int feel = Integer.parseInt(now.get("realFeel").getAsString());
        int comfort = feel >= 32 ? 4 : feel >= 27 ? 3 : feel >= 17 ? 1 : feel >= 8 ? 2 : 5;
        cur.add("cycomfort", obj("index", "" + comfort,
                "desc", new String[]{"", "舒适", "较舒适，稍凉", "较不舒适，偏热", "很不舒适，闷热", "较不舒适，寒冷"}[comfort]));
        cur.add("minutely", minutely(c, d0));
        city.add("current_conditions", cur);

        city.add("forecast_information", obj("cityId", c.id, "city_name", c.name));
        city.addProperty("datasource", "stub:" + DATA_RESOURCE);
        JsonArray forecast = new JsonArray();
        for (int i = 0; i < days.size(); i++) {
            forecast.add(daily(c, days.get(i), i + 1 < days.size() ? days.get(i + 1) : new Day(c, days.get(i).date.plusDays(1)), updated));
        }
        city.add("forecast_conditions", forecast);
        city.add("hourly", hourly);
        city.add("limit", limits(c, today));
        city.add("alert", alerts(c, new Day(c, today.minusDays(1)), d0));
        city.add("earthquake_conditions", earthquakes(c, today));
        return city;
    }

    private JsonObject daily(City c, Day d, Day next, String updated) {
        LocalDateTime[] sun = sun(c, d.date);
        double age = moonAge(d.date);
        LocalDateTime moonrise = sun[0].plusMinutes(Math.round(age * 48.8));
        Map<String, String[]> idx = indexes(d, next);
        JsonObject o = obj("date", DAY.format(d.date), "updatetime", updated,
                "sunrise", TIME.format(sun[0]), "sunset", TIME.format(sun[1]),
                "conditionDay", d.day.name, "imgDay", "" + d.day.dayIcon, "tempDay", "" + d.hi,
                "winddirectDay", d.windDir, "windpowerDay", beaufort(d.wind) + "级", "windspeedDay", fmt1(d.wind),
                "conditionNight", d.night.name, "imgNight", "" + d.night.nightIcon,
                "moonphase", MOON[(int) Math.floor(age / 29.530588853 * 8 + 0.5) % 8],
                "moonrise", TIME.format(moonrise), "moonset", TIME.format(moonrise.plusMinutes(745)),
                "tempNight", "" + d.lo, "winddirectNight", d.windDirN,
                "windpowerNight", beaufort(d.windN) + "级", "windspeedNight", fmt1(d.windN),
                "pm25", "" + Math.round(d.aqi * 0.68), "visibility", "" + visibility(d, d.day),
                "precipitation", fmt1(d.rainMm), "dswrf", "" + Math.round(d.dswrf()),
                "cloudrate", String.format(Locale.ROOT, "%.2f", d.cloud),
                "pressure", "" + d.pressure, "dewpoint", "" + dewPoint((d.hi + d.lo) / 2.0, d.hum), "humidity", "" + d.hum);
        o.add("aqiForecast", obj("value", "" + d.aqi));
        o.add("cycomfort", obj("des", idx.get("穿衣指数")[1], "index", idx.get("穿衣指数")[0]));
        o.add("cycarWashing", obj("des", idx.get("洗车指数")[1], "index", idx.get("洗车指数")[0]));
        o.add("cyuvi", obj("des", idx.get("紫外线指数")[1], "index", idx.get("紫外线指数")[0]));
        o.add("cycoldRisk", obj("des", idx.get("感冒指数")[1], "index", idx.get("感冒指数")[0]));
        return o;
    }

    /** Hour h (0..23) of day d: a diurnal curve between the day's low (05:00) and high (14:00). */
    private JsonObject hour(City c, Day d, int h) {
        Random r = rng(c.id, d.date, 100 + h);
        double f = h >= 5 && h <= 14 ? 0.5 - 0.5 * Math.cos(Math.PI * (h - 5) / 9.0)
                : 0.5 + 0.5 * Math.cos(Math.PI * (((h + 24 - 14) % 24)) / 15.0);
        int temp = (int) Math.round(d.lo + (d.hi - d.lo) * f);
        boolean day = isDay(d, h);
        Cond cond = day ? d.day : d.night;
        int hum = clamp((int) Math.round(d.hum + 8 * (1 - 2 * f)), 10, 100);
        double wind = Math.max(0.3, (day ? d.wind : d.windN) * (0.8 + 0.4 * r.nextDouble()));
        int feel = temp + (temp >= 26 && hum >= 70 ? 2 : 0) - (wind >= 5.5 ? 2 : 0);
        double sunHeight = Math.max(0, Math.sin(Math.PI * (h + 0.5 - d.sunUp) / (d.sunDown - d.sunUp)));
        int aqi = clamp((int) Math.round(d.aqi * (0.85 + 0.3 * r.nextDouble())), 5, 500);
        double rain = cond.wet() ? d.rainMm / 24 * (0.5 + r.nextDouble()) : 0;
        return obj("condition", cond.name, "hour", "" + h, "humidity", "" + hum,
                "iconDay", "" + cond.dayIcon, "iconNight", "" + cond.nightIcon,
                "pressure", "" + (d.pressure + (int) Math.round(1.5 * Math.cos(Math.PI * h / 12))),
                "realFeel", "" + feel, "temp", "" + temp, "uvi", "" + Math.round(d.uvi * sunHeight),
                "windDir", day ? d.windDir : d.windDirN, "windSpeed", fmt1(wind), "windPower", beaufort(wind) + "级",
                "description", cond.name + "，气温" + temp + "°，" + (day ? d.windDir : d.windDirN) + beaufort(wind) + "级",
                "aqi", "" + aqi, "pm25", "" + Math.round(aqi * 0.68), "visibility", "" + visibility(d, cond),
                "fullTime", TIME.format(d.date.atTime(h, 0)), "precipitation", fmt1(rain),
                "dswrf", "" + Math.round(d.dswrf() * 1.4 * sunHeight), "cloudrate", String.format(Locale.ROOT, "%.2f", d.cloud));
    }

    private JsonObject minutely(City c, Day d) {
        boolean wet = (isDay(d, CURRENT_HOUR) ? d.day : d.night).wet();
        Random r = rng(c.id, d.date, 300);
        JsonArray p1 = new JsonArray();
        JsonArray p2 = new JsonArray();
        for (int m = 0; m < 120; m++) {
            double v = wet ? Math.round(d.rainMm / 24 * (0.3 + r.nextDouble()) * 1000) / 1000.0 : 0.0;
            if (m < 60) {
                p1.add(v);
            }
            p2.add(v);
        }
        JsonObject o = obj("datasource", "stub", "description", wet ? "未来两小时有降水，出门请带伞" : "未来两小时不会下雨，放心出门吧");
        o.add("precipitation", p1);
        o.add("precipitation_2h", p2);
        return o;
    }

    /** Living indexes by name -> {status, desc}; next is the following day (for car washing). */
    private static Map<String, String[]> indexes(Day d, Day next) {
        Map<String, String[]> m = new LinkedHashMap<>();
        String[][] wear = {{"炎热", "建议穿短衫、短裤等清凉夏季服装"}, {"热", "适合穿T恤、短薄外套等夏季服装"},
                {"舒适", "建议穿长袖衬衫、单裤等服装"}, {"较舒适", "建议穿薄外套或牛仔衫裤等服装"},
                {"较冷", "建议穿毛衣、夹克等保暖服装"}, {"寒冷", "建议穿羽绒服、棉衣等冬季服装"}};
        m.put("穿衣指数", wear[d.hi >= 28 ? 0 : d.hi >= 23 ? 1 : d.hi >= 18 ? 2 : d.hi >= 12 ? 3 : d.hi >= 5 ? 4 : 5]);
        String[][] uv = {{"最弱", "辐射弱，涂擦SPF8-12防晒护肤品"}, {"弱", "辐射较弱，涂擦SPF12-15防晒护肤品"},
                {"中等", "涂擦SPF大于15、PA+防晒护肤品"}, {"强", "涂擦SPF大于30、PA++防晒护肤品，避免正午外出"},
                {"很强", "尽量避免外出，必须外出时做好防护"}};
        m.put("紫外线指数", uv[d.uvi <= 2 ? 0 : d.uvi <= 4 ? 1 : d.uvi <= 6 ? 2 : d.uvi <= 9 ? 3 : 4]);
        boolean rainy = d.day.wet() || d.night.wet() || next.day.wet();
        m.put("洗车指数", rainy ? new String[]{"不宜", "近期有降水，不宜洗车"} : d.wind >= 8
                ? new String[]{"较不宜", "风力较大，洗车后易被弄脏"} : new String[]{"适宜", "天气较好，适合洗车"});
        int spread = d.hi - d.lo;
        m.put("感冒指数", spread >= 10 || d.lo <= 0 ? new String[]{"易发", "昼夜温差大，注意增减衣物"}
                : spread >= 7 ? new String[]{"较易发", "温差较大，体质较弱者注意防护"} : new String[]{"少发", "无明显降温，感冒机率较低"});
        m.put("运动指数", rainy ? new String[]{"较不宜", "有降水，建议室内运动"} : d.aqi > 150
                ? new String[]{"不宜", "空气污染较重，建议减少户外运动"} : new String[]{"适宜", "天气较好，适宜户外运动"});
        m.put("钓鱼指数", d.wind >= 8 || rainy ? new String[]{"不宜", "风大或有降水，不适合垂钓"} : new String[]{"适宜", "天气不错，适合垂钓"});
        m.put("旅游指数", rainy ? new String[]{"一般", "有降水，出游请带好雨具"} : new String[]{"适宜", "天气较好，适合出游"});
        return m;
    }

    /** Tail-number driving limits for cities whose data says so: weekdays rotate 1/6, 2/7, 3/8, 4/9, 5/0 (prompt "16"..), weekends "W". */
    private static JsonArray limits(City c, LocalDate today) {
        JsonArray a = new JsonArray();
        if (!c.limit) {
            return a;
        }
        for (int i = 0; i < 7; i++) {
            LocalDate d = today.plusDays(i);
            int dow = d.getDayOfWeek().getValue();
            int shift = (int) Math.floorMod(Math.floorDiv(d.toEpochDay(), 91), 5L);
            int a1 = (dow - 1 + shift) % 5 + 1;
            a.add(obj("date", DAY.format(d), "prompt", dow >= 6 ? "W" : "" + a1 + (a1 + 5) % 10));
        }
        return a;
    }

    /** Warnings follow from today's figures (heavy rain, heat, haze, wind, fog, cold drop), so most days have none. */
    private static JsonArray alerts(City c, Day yesterday, Day d) {
        List<String[]> found = new ArrayList<>();
        if (d.rainMm >= 25) {
            found.add(new String[]{"暴雨", d.rainMm >= 50 ? "橙色" : "黄色", "预计未来24小时降雨量将达" + Math.round(d.rainMm) + "毫米以上"});
        }
        if (d.hi >= 35) {
            found.add(new String[]{"高温", d.hi >= 37 ? "橙色" : "黄色", "预计今天最高气温将达" + d.hi + "℃"});
        }
        if (d.aqi >= 200 || d.day.name.equals("霾")) {
            found.add(new String[]{"霾", d.aqi >= 300 ? "橙色" : "黄色", "预计今天将出现霾，空气质量指数约" + d.aqi});
        }
        if (d.wind >= 10.8) {
            found.add(new String[]{"大风", "蓝色", "预计今天有" + beaufort(d.wind) + "级大风"});
        }
        if (d.day.name.equals("雾") || d.night.name.equals("雾")) {
            found.add(new String[]{"大雾", "黄色", "预计今天将出现能见度低于500米的雾"});
        }
        if (yesterday.hi - d.hi >= 8) {
            found.add(new String[]{"寒潮", "蓝色", "受冷空气影响，最高气温将下降" + (yesterday.hi - d.hi) + "℃"});
        }
        JsonArray a = new JsonArray();
        String pub = TIME.format(d.date.atTime(6, 0));
        for (int i = 0; i < found.size(); i++) {
            String[] f = found.get(i);
            String office = c.name + "市气象台";
            a.add(obj("content", office + d.date.getMonthValue() + "月" + d.date.getDayOfMonth() + "日06时发布" + f[0] + f[1] + "预警：" + f[2] + "，请注意防范。",
                    "infoid", c.id + d.date.format(DateTimeFormatter.BASIC_ISO_DATE) + i, "title", f[0] + f[1],
                    "pub_time", pub, "level", f[1], "name", office, "type", f[0]));
        }
        return a;
    }

    /** A small nearby quake on about one day in 25, otherwise an empty list. */
    private static JsonArray earthquakes(City c, LocalDate day) {
        JsonArray a = new JsonArray();
        Random r = rng(c.id, day, 400);
        if (r.nextInt(25) != 0) {
            return a;
        }
        String m = fmt1(2.5 + r.nextInt(20) / 10.0);
        String where = c.province + c.name + "附近";
        String at = TIME.format(day.atTime(r.nextInt(6), r.nextInt(60), r.nextInt(60)));
        JsonObject q = obj("m", m, "otime", at, "epidepth", "" + (5 + r.nextInt(16)), "locationc", where,
                "epilon", String.format(Locale.ROOT, "%.2f", c.lon + r.nextGaussian() * 0.3),
                "epilat", String.format(Locale.ROOT, "%.2f", c.lat + r.nextGaussian() * 0.3));
        q.add("textInfo", obj("title", where + "发生" + m + "级地震", "desc", at + "在" + where + "发生" + m + "级地震，震感轻微。"));
        a.add(q);
        return a;
    }

    // ---------------------------------------------------------------- the weather model

    /** One day's figures for a city, seeded by (city, that date) only, so a forecast for a date matches that date's own answer. */
    static final class Day {
        final LocalDate date;
        final Cond day, night;
        final int hi, lo, hum, aqi, pressure;
        final double wind, windN, rainMm, cloud, uvi, sunUp, sunDown;
        final String windDir, windDirN;

        Day(City c, LocalDate date) {
            this.date = date;
            LocalDateTime[] sun = sun(c, date);
            sunUp = sun[0].getHour() + sun[0].getMinute() / 60.0;
            sunDown = sun[1].getHour() + sun[1].getMinute() / 60.0;
            Random r = rng(c.id, date, 1);
            double anomaly = 2.6 * (0.7 * rng(c.id, date, 2).nextGaussian() + 0.5 * rng(c.id, date.minusDays(1), 2).nextGaussian());
            double mean = monthMean(c, date) + anomaly;
            day = adjust(pick(c, r), mean);
            night = r.nextInt(10) < 6 ? day : adjust(pick(c, r), mean - c.range / 2);
            boolean wet = day.wet() || night.wet();
            hi = (int) Math.round(mean + c.range / 2 - (day.wet() ? c.range * 0.3 : 0));
            lo = Math.min(hi - 1, (int) Math.round(mean - c.range / 2 + (wet ? 1 : 0)));
            hum = clamp(c.humidity + (wet ? 16 : 0) - (day.name.equals("晴") ? 10 : 0) + r.nextInt(11) - 5, 12, 98);
            wind = Math.round(c.windMs * (0.5 + r.nextDouble() * (r.nextInt(8) == 0 ? 3 : 1)) * 10) / 10.0;
            windN = Math.round(wind * (0.6 + 0.3 * r.nextDouble()) * 10) / 10.0;
            windDir = c.winds[r.nextInt(c.winds.length)];
            windDirN = r.nextBoolean() ? windDir : c.winds[r.nextInt(c.winds.length)];
            double aqiF = Math.exp(0.4 * r.nextGaussian()) * (wet ? 0.7 : 1) * (day.name.equals("霾") ? 2.4 : 1) / (wind > 6 ? 1.5 : 1);
            aqi = clamp((int) Math.round(c.aqi * aqiF), 8, 480);
            rainMm = wet ? Math.round(rain(day.wet() ? day : night, r) * 10) / 10.0 : 0;
            cloud = day.dayIcon == 0 ? 0.05 + 0.15 * r.nextDouble() : day.dayIcon == 1 ? 0.3 + 0.4 * r.nextDouble() : 0.8 + 0.2 * r.nextDouble();
            pressure = c.pressure + (int) Math.round(0.6 * (10 - mean) + 3 * r.nextGaussian()) - (wet ? 4 : 0);
            double decl = 23.44 * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365.0);
            uvi = Math.round(Math.max(1, (90 - Math.abs(c.lat - decl)) / 90 * 12 * (1 - 0.75 * cloud)));
        }

        double dswrf() {
            return 260 * (1 - 0.7 * cloud) * (uvi + 2) / 8;
        }
    }

    private static Cond pick(City c, Random r) {
        int n = r.nextInt(c.conds.stream().mapToInt(Cond::weight).sum());
        for (Cond k : c.conds) {
            if ((n -= k.weight) < 0) {
                return k;
            }
        }
        return c.conds.get(0);
    }

    /** Rain turns to snow near freezing, and there is no thunder in the cold. */
    private static Cond adjust(Cond k, double temp) {
        if (k.name.contains("雨") && temp <= 1) {
            return k.name.equals("中雨") || k.name.equals("大雨") ? new Cond("中雪", 15, 15, 0) : new Cond("小雪", 14, 14, 0);
        }
        if (k.name.equals("雷阵雨") && temp < 14) {
            return new Cond("小雨", 7, 7, 0);
        }
        return k;
    }

    private static double rain(Cond k, Random r) {
        return switch (k.name) {
            case "小雨", "小雪" -> 1 + 7 * r.nextDouble();
            case "中雨", "中雪" -> 10 + 14 * r.nextDouble();
            case "大雨" -> 25 + 30 * r.nextDouble();
            case "雷阵雨" -> 5 + 30 * r.nextDouble();
            default -> 0.5 + 9 * r.nextDouble();
        };
    }

    /** Mean temperature for the date, linear between the monthly means taken at mid-month. */
    static double monthMean(City c, LocalDate d) {
        LocalDate mid = d.withDayOfMonth(15);
        LocalDate other = d.getDayOfMonth() >= 15 ? mid.plusMonths(1) : mid.minusMonths(1);
        double t = Math.abs(d.toEpochDay() - mid.toEpochDay()) / (double) Math.abs(other.toEpochDay() - mid.toEpochDay());
        return c.monthMean[mid.getMonthValue() - 1] * (1 - t) + c.monthMean[other.getMonthValue() - 1] * t;
    }

    /** Sunrise [0] and sunset [1] in China Standard Time from latitude, longitude and day of year. */
    static LocalDateTime[] sun(City c, LocalDate d) {
        int n = d.getDayOfYear();
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + n) / 365.0);
        double lat = Math.toRadians(c.lat);
        double cosW = (Math.sin(Math.toRadians(-0.83)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
        double w = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosW))));
        double b = 2 * Math.PI * (n - 81) / 364.0;
        double eot = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        double noon = 720 + 4 * (120 - c.lon) - eot;
        LocalDateTime midnight = d.atStartOfDay();
        return new LocalDateTime[]{midnight.plusMinutes(Math.round(noon - 4 * w)), midnight.plusMinutes(Math.round(noon + 4 * w))};
    }

    /** Whether hour h of day d is mostly after sunrise and before sunset. */
    private static boolean isDay(Day d, int h) {
        return h + 0.5 >= d.sunUp && h + 0.5 < d.sunDown;
    }

    /** Days since the last new moon (reference new moon 2000-01-06 18:14 UTC), at noon CST. */
    static double moonAge(LocalDate d) {
        double days = (d.toEpochDay() + 1 / 6.0) - (10962 + 0.7597);
        return (days % 29.530588853 + 29.530588853) % 29.530588853;
    }

    private static String tips(Day d) {
        return d.day.wet() ? "今天有" + d.day.name + "，出门记得带伞。" : d.hi >= 30 ? "天气炎热，注意防暑降温。"
                : d.hi - d.lo >= 10 ? "昼夜温差较大，注意适时增减衣物。"
                : d.aqi > 150 ? "空气质量较差，外出请佩戴口罩。" : "天气不错，适合出门走走。";
    }

    private static int visibility(Day d, Cond k) {
        int v = k.name.equals("雾") ? 1 : k.name.equals("霾") ? 3 : k.wet() ? 8 : 20;
        return Math.max(1, v - d.aqi / 60);
    }

    /** Dew point (Magnus formula) in whole degrees for a temperature and relative humidity. */
    static long dewPoint(double temp, int humidity) {
        double g = Math.log(humidity / 100.0) + 17.62 * temp / (243.12 + temp);
        return Math.round(243.12 * g / (17.62 - g));
    }

    /** Beaufort level for a wind speed in m/s. */
    static int beaufort(double ms) {
        double[] top = {0.2, 1.5, 3.3, 5.4, 7.9, 10.7, 13.8, 17.1, 20.7, 24.4, 28.4, 32.6};
        int level = 0;
        while (level < top.length && ms > top[level]) {
            level++;
        }
        return level;
    }

    /** Deterministic generator for (city, date, purpose); String.hashCode is fixed by the Java spec. */
    static Random rng(String cityId, LocalDate date, int salt) {
        long seed = cityId.hashCode() * 0x9E3779B97F4A7C15L ^ date.toEpochDay() * 0xC2B2AE3D27D4EB4FL ^ salt * 0x165667B19E3779F9L;
        return new Random(seed);
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String fmt1(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static Map<String, City> loadCities() {
        Map<String, City> map = new LinkedHashMap<>();
        InputStream in = WeatherServer.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            throw new IllegalStateException("class path resource " + DATA_RESOURCE + " is missing");
        }
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                double[] months = f.length == 14 ? Arrays.stream(f[5].split(",")).mapToDouble(Double::parseDouble).toArray() : null;
                if (months == null || months.length != 12) {
                    throw new IllegalStateException("bad line in " + DATA_RESOURCE + ": " + line);
                }
                List<Cond> conds = Arrays.stream(f[12].split(",")).map(x -> x.split(":")).map(p -> new Cond(p[0],
                        Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]))).toList();
                map.put(f[0], new City(f[0], f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4]), months,
                        Double.parseDouble(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8]), Integer.parseInt(f[9]),
                        f[10].split(","), Double.parseDouble(f[11]), conds, f[13].trim().equals("yes")));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_RESOURCE, e);
        }
        return map;
    }
}
