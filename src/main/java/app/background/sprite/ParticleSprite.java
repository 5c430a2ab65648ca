package app.background.sprite;

/**
 * A twinkling point: it stays in place, and move(distance) fades its alpha by distance x 255,
 * up to full and back down to nothing.
 */
public class ParticleSprite extends Sprite {

    @Override
    public void move(float distance) {
        fade(Math.round(distance * 255));
    }
}
