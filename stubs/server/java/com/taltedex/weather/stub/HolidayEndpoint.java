// Stand-in for the app's holiday server (app/config/ApiUrls.queryHolidaysUrl); it is not the real service.
// It answers POST /auth/api/queryHolidays with a form body "year=YYYY" in the shape holiday/HolidayManager saves,
// arranging that year's days off (status 1) and shifted working days (status 2) from the rules in the class-path
// data file /stub/holidays.tsv, the lunar library converting lunar dates and solar terms. Nothing is canned.
package com.taltedex.weather.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HolidayEndpoint {
    static final String PATH = "/auth/api/queryHolidays";
    static final String DATA_RESOURCE = "/stub/holidays.tsv";
    private static final Pattern YEAR = Pattern.compile("(?:^|&)year=(\\d{4})(?:&|$)");

    record Rule(String name, String calendar, String date, int offset, int days, int paid) {
    }

    private record Entry(int status, String remark) {
    }

    private HolidayEndpoint() {
    }

    /** {"status":200,"code":0,"data":[{"id":"yyyy-MM-dd","status":1|2,"remark":..}]}, or code 1 without a year. */
    static String json(String body) {
        Matcher m = YEAR.matcher(body.trim());
        JsonObject root = new JsonObject();
        root.addProperty("status", 200);
        if (!m.find()) {
            root.addProperty("code", 1);
            root.addProperty("msg", "year missing");
            return root.toString();
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<LocalDate, Entry> e : arrange(Integer.parseInt(m.group(1)), loadRules()).entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("id", e.getKey().toString());
            day.addProperty("status", e.getValue().status);
            day.addProperty("remark", e.getValue().remark);
            data.add(day);
        }
        root.addProperty("code", 0);
        root.add("data", data);
        return root.toString();
    }

    /**
     * Each rule's days off form a block from its date plus offset; a block of three days or fewer
     * takes instead the window around the date that holds the most weekend days, the later one on a
     * tie. The block's weekdays beyond its paid days are worked on the weekend days nearest to it,
     * the nearer side first, then the sides in turn. A day off wins over a working day.
     */
    static Map<LocalDate, Entry> arrange(int year, List<Rule> rules) {
        Map<LocalDate, Entry> days = new TreeMap<>();
        List<LocalDate[]> blocks = new ArrayList<>();
        for (Rule r : rules) {
            LocalDate date = date(r, year);
            LocalDate start = date.plusDays(r.offset);
            if (r.days <= 3) {
                for (LocalDate s = date.minusDays(r.days - 1); !s.isAfter(date); s = s.plusDays(1)) {
                    if (weekendDays(s, r.days) >= weekendDays(start, r.days)) {
                        start = s;
                    }
                }
            }
            LocalDate end = start.plusDays(r.days - 1);
            blocks.add(new LocalDate[]{start, end});
            for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
                days.put(d, new Entry(1, r.name));
            }
        }
        for (int i = 0; i < rules.size(); i++) {
            Rule r = rules.get(i);
            LocalDate start = blocks.get(i)[0];
            LocalDate end = blocks.get(i)[1];
            int shortfall = r.days - weekendDays(start, r.days) - r.paid;
            if (shortfall <= 0) {
                continue;
            }
            Deque<LocalDate> before = nearestWeekendDays(start, -1, shortfall);
            Deque<LocalDate> after = nearestWeekendDays(end, 1, shortfall);
            boolean fromBefore = start.toEpochDay() - before.peek().toEpochDay() <= after.peek().toEpochDay() - end.toEpochDay();
            for (int n = 0; n < shortfall; n++) {
                days.putIfAbsent((fromBefore ? before : after).poll(), new Entry(2, r.name + "调休上班"));
                fromBefore = !fromBefore;
            }
        }
        return days;
    }

    private static LocalDate date(Rule r, int year) {
        Solar solar;
        if (r.calendar.equals("term")) {
            solar = Lunar.fromYmd(year, 6, 1).getJieQiTable().get(r.date);
        } else {
            int month = Integer.parseInt(r.date.substring(0, 2));
            int day = Integer.parseInt(r.date.substring(3));
            solar = r.calendar.equals("lunar") ? Lunar.fromYmd(year, month, day).getSolar() : Solar.fromYmd(year, month, day);
        }
        return LocalDate.of(solar.getYear(), solar.getMonth(), solar.getDay());
    }

    private static boolean weekend(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    private static int weekendDays(LocalDate start, int days) {
        int n = 0;
        for (int i = 0; i < days; i++) {
            n += weekend(start.plusDays(i)) ? 1 : 0;
        }
        return n;
    }

    private static Deque<LocalDate> nearestWeekendDays(LocalDate from, int step, int count) {
        Deque<LocalDate> found = new ArrayDeque<>();
        for (LocalDate d = from.plusDays(step); found.size() < count; d = d.plusDays(step)) {
            if (weekend(d)) {
                found.add(d);
            }
        }
        return found;
    }

    static List<Rule> loadRules() {
        InputStream in = HolidayEndpoint.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            throw new IllegalStateException("class path resource " + DATA_RESOURCE + " is missing");
        }
        List<Rule> rules = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    String[] f = line.split("\t");
                    rules.add(new Rule(f[0], f[1], f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5])));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rules;
    }
}
