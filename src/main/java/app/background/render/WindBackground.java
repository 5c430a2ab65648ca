/*
 * Supplies a background that draws nothing and loads no textures, uses layer index -1, and whose
 * only varying output is a name chosen by the day flag.
 */
package app.background.render;

import javax.microedition.khronos.opengles.GL10;

public class WindBackground extends AnimatedBackground {

    boolean isDay = true;

    WindBackground(boolean isDay) {
        this.isDay = isDay;
        setLayerIndex(-1);
    }

    @Override
    public void draw(GL10 gl) {

    }

    @Override
    public int loadTexture(GL10 gl) {
        return 0;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getName() {

        if (isDay) {
            return "wind_day_bg";
        } else {
            return "wind_night_bg";
        }
    }
}
