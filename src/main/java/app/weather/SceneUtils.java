package app.weather;

import android.content.Context;
import android.graphics.Bitmap;

import com.taltedex.weather.App;
import com.taltedex.weather.background.Particle;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.WeatherCityStore;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import app.background.core.TextureLoader;

/**
 * The weather scenes' shared state: which scene the current city's weather shows, the user's
 * custom backgrounds, and the bitmaps the Canvas particles share.
 */
public class SceneUtils {

    private static final String FLAGS = "scene_custom_background";
    private static final HashMap<String, Bitmap> bitmaps = new HashMap<>();

    /** Whether it is day now: 06:00 up to 18:00. */
    public static boolean getEnabled() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }

    /** The scene type of the current city's cached weather, -1 when none is cached. */
    public static int getCachedCode() {
        CityWeather city = WeatherCityStore.getCurrentCity(App.getAppContext());
        if (city == null || city.getCurrentWeather() == null) {
            return -1;
        }
        try {
            return mapWeatherCode(Integer.parseInt(city.getCurrentWeather().getWeatherCode()), getEnabled());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A weather condition code (the icon codes of WeatherIcons; 30 and 31 are the night icons of 0
     * and 1) to the scene type BackgroundFactory builds; -1 (the default scene) for the rest.
     */
    public static int mapWeatherCode(int code, boolean isDay) {
        switch (code) {
            case 0:
                return isDay ? 0 : 100;
            case 1:
                return isDay ? 1 : 101;
            case 30:
                return 100;
            case 31:
                return 101;
            case 2:
            case 4:
            case 7:
            case 8:
            case 9:
            case 10:
            case 18:
            case 20:
            case 29:
                return code;
            case 5:
                return 4;
            case 3:
                return 14;
            case 11:
            case 12:
                return 10;
            case 6:
            case 19:
                return 13;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return 3;
            case 32:
                return 18;
            case 35:
            case 36:
                return 20;
            case 45:
            case 46:
                return 33;
            default:
                return code >= 21 && code <= 25 ? 8 : -1;
        }
    }

    /** Whether the user set a custom background for the scene of this name. */
    public static boolean getSceneFlag(Context context, String name) {
        return context.getSharedPreferences(FLAGS, Context.MODE_PRIVATE).getBoolean(name, false);
    }

    public static void removeSceneFlag(Context context, String name) {
        context.getSharedPreferences(FLAGS, Context.MODE_PRIVATE).edit().remove(name).apply();
    }

    /** Makes the folder (background/ in the app's files) that holds the custom background name. */
    public static void ensureBackgroundDir(String name) {
        new File(new File(App.getAppContext().getFilesDir(), "background"), name).getParentFile().mkdirs();
    }

    /**
     * The particle's bitmap, shared by particles with the same key: drawable type, scaled by the
     * particle's origin x and y and turned by its variant in degrees.
     */
    public static Bitmap loadSceneBitmap(Context context, Particle particle, String key, int type) {
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = TextureLoader.loadBitmap(type, particle.getOriginX(), particle.getOriginY(), particle.getVariant());
            bitmaps.put(key, bitmap);
        }
        return bitmap;
    }

    public static void clearBitmapCache() {
        for (Bitmap bitmap : bitmaps.values()) {
            BitmapUtils.recycle(bitmap);
        }
        bitmaps.clear();
    }
}
