package com.taltedex.weather.entities;

/**
 * A forecast page's tab title: the "M/D" (or other) label and its weekday.
 */
public class DateLabel {

    private String label;
    private String week;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
