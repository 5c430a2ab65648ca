/*
 * Copies the bundled "sqllite" database into the app's database folder when the file is absent or
 * the stored search-city version is below 3.
 */
package com.taltedex.weather.entities;

import android.content.Context;

import com.taltedex.weather.utils.FileCopier;

import java.io.File;
import java.io.IOException;

import app.alarm.WeatherPrefs;

public class DatabaseInit {
    public static void initDatabase(Context context){
        WeatherPrefs prefs = new WeatherPrefs(context);

        File dbFile = context.getApplicationContext().getDatabasePath("sqllite");

        //if not exists, do create
        if(!new File(dbFile.getPath()).exists() || prefs.getSearchCityVersion() < 3){
            // The version is written before copying, so if the copy throws while an older file
            // exists, later calls will not retry it.
            prefs.setSearchCityVersion(3);
            try {
                FileCopier.copyDatabase(context, dbFile.getParent() + "/", "sqllite");
            }catch (IOException exception){
                exception.printStackTrace();
            }
        }
    }
}
