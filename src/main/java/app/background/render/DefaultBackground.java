/*
 * Provides an empty scene at layer index -1: draw renders nothing, loadTexture uploads nothing and
 * returns 0, and getName reports weather_default_bg.
 */
package app.background.render;

import javax.microedition.khronos.opengles.GL10;

public class DefaultBackground extends AnimatedBackground {

    DefaultBackground() {
        setLayerIndex(-1);
    }

    @Override
    public void draw(GL10 unused) {

    }

    @Override
    public int loadTexture(GL10 unused) {
        return 0;
    }

    @Override
    public String getName() {
        return "weather_default_bg";
    }

    @Override
    public int getType() {
        return 0;
    }

}
