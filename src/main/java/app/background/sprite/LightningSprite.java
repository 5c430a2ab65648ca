package app.background.sprite;

/**
 * The white screen-sized flash of a strike: the scene sets its alpha, and each frame it fades by
 * its (negative) speed until it is dark.
 */
public class LightningSprite extends Sprite {

    @Override
    public void move(float distance) {
        fadeOffset = (int) speed;
        alpha = Math.max(0, alpha + fadeOffset);
    }
}
