package app.background.sprite;

/**
 * A sprite that drifts along its rotation and comes back in from the other side: past the right
 * edge it restarts just left of the screen, past the bottom just above it.
 */
public class CloudSprite extends Sprite {

    @Override
    public void move(float distance) {
        super.move(distance);
        if (x > screenWidth) {
            x = -width;
        }
        if (y > screenHeight) {
            y = -height;
        }
    }
}
