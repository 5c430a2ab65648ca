package app.background.sprite;

/**
 * A storm cloud lit from within: it stays in place, and each frame its alpha moves by its speed,
 * up to 255 and back down to 0. A negative start alpha delays its first glow.
 */
public class CloudSprite2 extends Sprite {

    @Override
    public void move(float distance) {
        fade((int) speed);
    }
}
