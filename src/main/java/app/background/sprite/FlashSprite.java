package app.background.sprite;

/**
 * A streak of light that crosses the night sky from the left and comes round again.
 */
public class FlashSprite extends CloudSprite {
}
