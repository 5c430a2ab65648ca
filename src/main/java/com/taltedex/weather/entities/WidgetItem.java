package com.taltedex.weather.entities;

/**
 * One entry of the widget gallery: its title and preview picture, the provider and configure
 * screen, and whether one is on the home screen.
 */
public class WidgetItem {
    public String title;
    public int imageResId;
    public Class<?> widgetClass;
    public Class<?> configureClass;
    public boolean added;
}
