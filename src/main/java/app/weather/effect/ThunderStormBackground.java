/*
 * Builds the elements of a thunderstorm scene: rain drops in three sizes and lightning. The drops
 * take fixed bitmap angles, track angles, counts and speeds from the storm config. Large, medium
 * and tiny drops go under layer keys 4, 3 and 2, and lightning uses keys 1 and 0. A static build
 * adds one lightning element created with false, while an animated build adds two, each with its
 * own position, interval, duration and delay. Drawing and the load methods come from
 * WeatherBackground, since this class overrides none of them.
 */
package app.weather.effect;

import android.content.Context;

import app.weather.AnimationUtils2;
import app.weather.ScaleConfig;
import element.Lightning;
import element.RainDrop;

import java.util.HashMap;

public class ThunderStormBackground extends WeatherBackground {

    public ThunderStormBackground(Context context, boolean animated) {
        super(context, animated);
    }

    @Override
    protected void addRainDrops(boolean isStatic) {
        // Unlike RainBackground2, the angles come straight from the config with no random offset.
        // degree1-3 go to the RainDrop constructor, degree4-6 to setAngle, degree7-9 are counts
        // and degree10-12 are speeds.
        HashMap<String, Object> illuParms = ScaleConfig.getInstance(mContext).getStormParams();

        int degree1 = (int) illuParms.get("largeBitmapAngle");
        int degree2 = (int) illuParms.get("mediumBitmapAngle");
        int degree3 = (int) illuParms.get("tinyBitmapAngle");

        int degree4 = (int) illuParms.get("largeTrackAngle");
        int degree5 = (int) illuParms.get("mediumTrackAngle");
        int degree6 = (int) illuParms.get("tinyTrackAngle");

        int degree7 = (int) illuParms.get("largeRainNum");
        int degree8 = (int) illuParms.get("mediumRainNum");
        int degree9 = (int) illuParms.get("tinyRainNum");

        int degree10 = (int) illuParms.get("largeRainSpeed");
        int degree11 = (int) illuParms.get("mediumRainSpeed");
        int degree12 = (int) illuParms.get("tinyRainSpeed");

        float scaleX = (float) illuParms.get("rainScaleX");
        float scaleY = (float) illuParms.get("rainScaleY");

        float lightningScale = (float) illuParms.get("lightningScale");

        // The screen size is read once and reused for every drop in the three loops.
        int screenWidth = AnimationUtils2.getScreenWidth(mContext);
        int screenHeight = AnimationUtils2.getScreenHeight(mContext);

        // 添加雨滴
        for (int i = 0; i < degree7; i++) {
            RainDrop rain = new RainDrop(mContext, 0, scaleX, scaleY, degree1);
            // The spawn box reaches one bitmap size past each edge. For example, a 40-pixel-tall
            // drop on a 1920-pixel-high screen gets y from -40 to 1960.
            int leftEdge = -rain.getBitmap().getWidth();
            int rightEdge = screenWidth - leftEdge;
            int topEdge = -rain.getBitmap().getHeight();
            int bottomEdge = screenHeight - topEdge;
            int[] positions = randomPosition(leftEdge, rightEdge, topEdge, bottomEdge);
            rain.setPosition(positions[0], positions[1]);
            rain.setAngle(degree4);
            rain.setSpeed(degree10);
            if (isStatic) {
                rain.setStatic(true);
            }
            // Key 4 holds the large drops, 3 the medium and 2 the tiny.
            addElement(4, rain);
        }
        for (int i = 0; i < degree8; i++) {
            RainDrop rain = new RainDrop(mContext, 1, scaleX, scaleY, degree2);
            int leftEdge = -rain.getBitmap().getWidth();
            int rightEdge = screenWidth - leftEdge;
            int topEdge = -rain.getBitmap().getHeight();
            int bottomEdge = screenHeight - topEdge;
            int[] positions = randomPosition(leftEdge, rightEdge, topEdge, bottomEdge);
            rain.setPosition(positions[0], positions[1]);
            rain.setAngle(degree5);
            rain.setSpeed(degree11);
            if (isStatic) {
                rain.setStatic(true);
            }
            addElement(3, rain);
        }
        for (int i = 0; i < degree9; i++) {
            RainDrop rain = new RainDrop(mContext, 2, scaleX, scaleY, degree3);
            int leftEdge = -rain.getBitmap().getWidth();
            int rightEdge = screenWidth - leftEdge;
            int topEdge = -rain.getBitmap().getHeight();
            int bottomEdge = screenHeight - topEdge;
            int[] positions = randomPosition(leftEdge, rightEdge, topEdge, bottomEdge);
            rain.setPosition(positions[0], positions[1]);
            rain.setAngle(degree6);
            rain.setSpeed(degree12);
            if (isStatic) {
                rain.setStatic(true);
            }
            addElement(2, rain);
        }
        // 闪电
        if (isStatic) {
            // The static lightning is a single type 1 element at 40% of the screen width, with y 0
            // at the top edge.
            Lightning lightning = new Lightning(mContext, 1, lightningScale, false);
            lightning.setPosition(screenWidth * 0.4f, 0);
            addElement(1, lightning);
        } else {
            // On a 1080-pixel-wide screen this element sits at x 324, and the second one at x 432.
            Lightning lightning = new Lightning(mContext, 0, lightningScale, true);
            lightning.setInterval(2000);
            lightning.setDuration(4500);
            lightning.setDelay(1200);
            lightning.setPosition(screenWidth * 0.3f, 0);
            addElement(1, lightning);

            // A second, type 1 lightning with its own interval, delay and duration goes under key
            // 0, apart from the first one under key 1.
            lightning = new Lightning(mContext, 1, lightningScale, true);
            lightning.setPosition(screenWidth * 0.4f, 0);
            lightning.setInterval(4000);
            lightning.setDelay(1300);
            lightning.setDuration(2500);
            addElement(0, lightning);
        }
    }

    @Override
    public void createElements() {
        // Only the resource name is set here; the drops and lightning are added by addRainDrops.
        resourceName = "bg_thunder_storm";
    }

}
