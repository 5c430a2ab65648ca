/*
 * Builds a dialog under the given title with one line per date of the highlight: the date, then
 * the condition and low~high temperature of each daily forecast whose date matches it, shown in a
 * padded TextView.
 */
package com.taltedex.weather.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.DailyForecast;

/**
 * Lists the days of a trend highlight with each day's conditions and temperatures.
 */
public class InfoDialog extends Dialog {

    public InfoDialog(Context context, CityWeather weather, CityWeather.DateHighlight highlight, String title) {
        super(context);
        setTitle(title);
        StringBuilder text = new StringBuilder();
        for (String date : highlight.getDates()) {
            text.append(date);
            // Every forecast with the same date adds its text. A date with no forecast stays bare,
            // and a date matched twice gets both entries on one line.
            for (DailyForecast day : weather.getDailyForecasts()) {
                if (date.equals(day.getDate())) {
                    text.append("  ").append(day.getDayCondition()).append("  ")
                            .append(day.getLowTemp()).append("~").append(day.getHighTemp()).append("°");
                }
            }
            text.append('\n');
        }
        TextView content = new TextView(context);
        // 16 dp converted to pixels: at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        // trim drops the newline after the last date.
        content.setText(text.toString().trim());
        setContentView(content);
    }
}
