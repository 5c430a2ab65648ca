/*
 * Base activity that applies the app theme through ActivityThemeHelper right after the platform's
 * onCreate runs.
 */
package com.taltedex.weather;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.weather.utils.ActivityThemeHelper;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemeHelper.applyTheme(this);
    }
}
