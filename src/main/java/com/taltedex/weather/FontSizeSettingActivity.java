/*
 * Checks the radio button of the stored font size and writes a new index to WeatherPrefs as soon
 * as another button is checked, with no separate save step.
 */
package com.taltedex.weather;

import android.os.Bundle;
import android.widget.RadioGroup;

import app.alarm.WeatherPrefs;

/**
 * Picks the font size the weather screens draw with: 0 normal, 1 large, 2 larger (WeatherPrefs'
 * font_size, read by ActivityThemeHelper and WeatherLineView).
 */
public class FontSizeSettingActivity extends BaseActivity {

    private static final int[] SIZE_BUTTONS = {R.id.font_size_normal, R.id.font_size_large, R.id.font_size_larger};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size_setting);
        final WeatherPrefs prefs = new WeatherPrefs(this);
        RadioGroup group = findViewById(R.id.font_size_group);
        // A stored value outside 0 to 2 is clamped: 5 checks the larger button and -1 the normal
        // one. This check runs before the listener is attached, so opening the screen writes
        // nothing.
        group.check(SIZE_BUTTONS[Math.max(0, Math.min(2, prefs.getFontSize()))]);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The button's index in SIZE_BUTTONS is the stored size; an id not in the array
                // stores nothing.
                for (int size = 0; size < SIZE_BUTTONS.length; size++) {
                    if (SIZE_BUTTONS[size] == checkedId) {
                        prefs.setFontSize(size);
                    }
                }
            }
        });
    }
}
