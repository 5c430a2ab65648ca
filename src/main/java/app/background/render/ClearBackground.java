package app.background.render;

import javax.microedition.khronos.opengles.GL10;

/**
 * Clear day: layer index 0. The sky is the static bg_fine_day layer alone, so this scene draws
 * nothing and loads no textures.
 */
public class ClearBackground extends AnimatedBackground {

    ClearBackground() {
        setLayerIndex(0);
    }

    @Override
    public void draw(GL10 gl) {
    }

    @Override
    public int loadTexture(GL10 gl) {
        return 0;
    }

    @Override
    public String getName() {
        return "bg_fine_day";
    }

    @Override
    public int getType() {
        return 0;
    }
}
