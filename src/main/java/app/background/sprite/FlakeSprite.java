package app.background.sprite;

/**
 * A falling flake or drop: a CloudSprite turned straight down.
 */
public class FlakeSprite extends CloudSprite {

    public FlakeSprite() {
        rotation = -90;
    }
}
