/*
 * Checks the live wallpaper end to end, plus two parts of its scene code, under Robolectric. The
 * first test caches weather for one city and checks the manifest entry that exposes
 * WeatherWallpaperService. It then drives the engine through create, show, one frame and teardown,
 * and reads the renderer's scene by reflection to compare it with SceneUtils' cached code. The
 * other two tests use BackgroundFactory directly: one maps weather codes to scene classes, the
 * other times rain particles across frames. The reflective field helper serves the first and third
 * tests and depends on exact private field names.
 */
package com.taltedex.weather;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.service.wallpaper.WallpaperService;

import com.taltedex.weather.background.wallpaperservice.WeatherRenderer;
import com.taltedex.weather.background.wallpaperservice.WeatherWallpaperService;
import com.taltedex.weather.entities.WeatherCityStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import app.background.render.AnimatedBackground;
import app.background.render.BackgroundFactory;
import app.background.render.FineNightBackground;
import app.background.render.FogBackground;
import app.background.render.RainBackground;
import app.background.sprite.Sprite;
import app.weather.SceneUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: the live wallpaper draws the current city's weather scene with OpenGL. */
@RunWith(RobolectricTestRunner.class)
public class WeatherWallpaperTest {

    static {
        // Initialises StandInServer once, when the class loads, before any test method runs.
        StandInServer.get();
    }

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void wallpaperEngineRendersTheCurrentCitysScene() throws Exception {
        // Prefs are cleared first so cities left by earlier tests cannot change which city is
        // local. The refresh must return non-null, or there would be no weather for the scene
        // check below.
        WeatherRefreshTest.clearProviderPrefs(context);
        WeatherCityStore.saveLocalCity(context, WeatherRefreshTest.city("101010100", "北京"));
        assertNotNull(WeatherCityStore.refreshLocalWeather(context, Collections.singletonList("101010100"), 1L));

        // Resolves the wallpaper service the way the system does: by the WallpaperService action,
        // limited to this package. Without GET_META_DATA the metaData bundle would be null and the
        // check two lines down would throw.
        ServiceInfo wallpaper = context.getPackageManager().resolveService(new Intent(WallpaperService.SERVICE_INTERFACE)
                .setPackage(context.getPackageName()), PackageManager.GET_META_DATA).serviceInfo;
        assertEquals(WeatherWallpaperService.class.getName(), wallpaper.name);
        // The meta-data under SERVICE_META_DATA must point at the wallpaper XML resource.
        assertEquals(R.xml.weather_wallpaper, wallpaper.metaData.getInt(WallpaperService.SERVICE_META_DATA));

        // reqGlEsVersion 0x20000 reports OpenGL ES 2.0, with the major version in the high 16
        // bits. It is put on the ActivityManager shadow before the service is built.
        ConfigurationInfo es2 = new ConfigurationInfo();
        es2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(es2);
        // setupService creates the service and calls its onCreate. The engine is then driven by
        // hand in the system's order: create with its holder, become visible, and at the end
        // become hidden before it is destroyed.
        WeatherWallpaperService service = Robolectric.setupService(WeatherWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);

        // The engine's GL thread never gets a surface here: its callbacks run on this thread, GL calls doing nothing.
        WeatherRenderer renderer = field(service, "renderer");
        // The renderer's callbacks are called in GL order: created, sized to 480x800, then one
        // frame. The scene is read only after a frame has been drawn.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        renderer.onDrawFrame(null);
        // currentSprite is read by its private name, so renaming that field in WeatherRenderer
        // makes this throw NoSuchFieldException.
        AnimatedBackground scene = field(renderer, "currentSprite");
        // The cached code must not be -1, and the drawn scene's layer index must equal it, tying
        // the scene to the current city's weather.
        assertNotEquals(-1, SceneUtils.getCachedCode());
        assertEquals(SceneUtils.getCachedCode(), scene.getLayerIndex());

        // Teardown runs in reverse: hidden, engine destroyed, then service destroyed.
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        service.onDestroy();
    }

    @Test
    public void factoryPicksTheSceneOfTheWeatherCode() {
        // Codes go through SceneUtils.mapWeatherCode instead of being typed directly, so the
        // checks follow that mapping's numbering. Codes 7 and 18 with true must give rain and fog;
        // code 0 with false must give FineNightBackground.
        BackgroundFactory factory = new BackgroundFactory();
        assertTrue(factory.createBackground(SceneUtils.mapWeatherCode(7, true)) instanceof RainBackground);
        assertTrue(factory.createBackground(SceneUtils.mapWeatherCode(18, true)) instanceof FogBackground);
        assertTrue(factory.createBackground(SceneUtils.mapWeatherCode(0, false)) instanceof FineNightBackground);
    }

    @Test
    public void rainDropsFallBySpeedTimesElapsedTimeEachFrame() throws Exception {
        // Code 8 with true must give a background whose private particles list holds Sprite drops.
        // field returns the list object itself, so later draws are seen through drops.
        AnimatedBackground rain = new BackgroundFactory().createBackground(SceneUtils.mapWeatherCode(8, true));
        List<Sprite> drops = field(rain, "particles");
        // Drops that fall past this height wrap back above the top, so the expected position needs
        // it.
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // One draw happens before any reading, so each measured frame starts from an already drawn
        // state.
        rain.draw(null);
        for (int frame = 0; frame < 3; frame++) {
            float[] y = new float[drops.size()];
            long[] time = new long[drops.size()];
            for (int i = 0; i < y.length; i++) {
                y[i] = drops.get(i).getY();
                time[i] = drops.get(i).getLastTime();
            }
            // 20 ms between draws keeps the elapsed time well under the 100 ms cutoff used below
            // on a normal run.
            Thread.sleep(20);
            rain.draw(null);
            for (int i = 0; i < y.length; i++) {
                Sprite drop = drops.get(i);
                // Worked example: speed 500 px/s over 20 ms gives 500*20/1000 = 10 px. A drop at y
                // 795 on an 800 px screen would reach 805 > 800, so it is expected at minus its
                // own height. A gap over 100 ms is expected to move nothing.
                long elapsed = drop.getLastTime() - time[i];
                float fallen = elapsed > 100 ? 0 : drop.getSpeed() * elapsed / 1000f;
                float expected = y[i] + fallen > screenHeight ? -drop.getHeight() : y[i] + fallen;
                // The tolerance speed/500 equals two milliseconds of fall at the drop's own speed.
                assertEquals(expected, drop.getY(), drop.getSpeed() / 500f);
            }
        }
    }

    /**
     * Reads a private field declared directly on the owner's runtime class; inherited fields are
     * not found. Because of the unchecked cast, a wrong T fails with ClassCastException at the
     * caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
