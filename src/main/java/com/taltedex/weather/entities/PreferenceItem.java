package com.taltedex.weather.entities;

/**
 * One entry of a named switch list (MainActivity.shareConfigs): whether it is on, and the label,
 * hint and extra text that go with it.
 */
public class PreferenceItem {

    public String name;
    public boolean checked;
    public String label;
    public String hint;
    public String extra;
}
