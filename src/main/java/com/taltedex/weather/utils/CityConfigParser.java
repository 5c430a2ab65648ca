package com.taltedex.weather.utils;

import com.taltedex.weather.entities.WidgetStyle;

/**
 * Reads a preset widget style from its name, "background/font" as the configure screens list
 * them, e.g. "黑色透明/白字": a black or white ("黑色"/"白色") background that is translucent
 * ("透明", 40%), solid ("主题") or absent ("透明主题"), with white or black ("白字"/"黑字") text.
 */
public class CityConfigParser {

    public static WidgetStyle parseWidgetStyle(String name) {
        String[] parts = name.split("/");
        String background = parts[0];
        String bgColor = background.startsWith("白") ? "#ffffff" : "#000000";
        int bgAlpha = background.contains("透明主题") ? 0 : background.contains("透明") ? 40 : 100;
        String fontColor = parts.length > 1 && parts[1].startsWith("黑") ? "#000000" : "#ffffff";
        return new WidgetStyle(bgColor, bgAlpha, fontColor);
    }
}
