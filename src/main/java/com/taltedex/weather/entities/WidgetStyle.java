package com.taltedex.weather.entities;

/**
 * One widget appearance: background colour ("#rrggbb"), its opacity in percent, and the font
 * colour.
 */
public class WidgetStyle {

    private final String bgColor;
    private final int bgAlpha;
    private final String fontColor;

    public WidgetStyle(String bgColor, int bgAlpha, String fontColor) {
        this.bgColor = bgColor;
        this.bgAlpha = bgAlpha;
        this.fontColor = fontColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public String getFontColor() {
        return fontColor;
    }
}
