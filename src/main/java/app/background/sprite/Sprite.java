package app.background.sprite;

import android.util.DisplayMetrics;

import com.taltedex.weather.App;

/**
 * One textured quad of a GL scene. Position is in screen pixels, origin top left, y down; width
 * and height are the drawn size in pixels. move(distance) goes distance pixels along rotation
 * (0 to the right, -90 down); the scenes pass elapsed seconds times getSpeed(). Alpha runs 0..255.
 */
public class Sprite {

    protected float x;
    protected float y;
    protected float width;
    protected float height;
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected float rotation;
    protected float speed;
    protected int alpha = 255;
    protected int fadeOffset;
    protected int life;
    protected int textureId;
    protected int textureIndex;
    protected long lastTime;
    protected float duration;
    protected float interval;
    protected boolean flipX;
    protected boolean flipY;
    protected int screenWidth;
    protected int screenHeight;

    public Sprite() {
        DisplayMetrics metrics = App.getAppContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public void move(float distance) {
        double angle = Math.toRadians(rotation);
        x += distance * Math.cos(angle);
        y -= distance * Math.sin(angle);
    }

    /**
     * Alpha moves by step and turns back at 255, and at 0 when falling, by flipping the speed's
     * sign; fadeOffset keeps the step taken.
     */
    protected void fade(int step) {
        fadeOffset = step;
        alpha += step;
        if (alpha > 255) {
            alpha = 255;
            speed = -speed;
        } else if (alpha < 0 && step < 0) {
            alpha = 0;
            speed = -speed;
        }
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Shifts the position by (dx, dy) and sets the mirroring, e.g. a copy one screen to the left. */
    public void setOrigin(float dx, float dy, boolean flipX, boolean flipY) {
        setPosition(x + dx, y + dy);
        setFlip(flipX, flipY);
    }

    public void setFlip(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;
    }

    /** The drawn size; when scaled is false the given size is multiplied by the sprite's scale. */
    public void setSize(float width, float height, boolean scaled) {
        this.width = scaled ? width : width * scaleX;
        this.height = scaled ? height : height * scaleY;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setLife(int life) {
        this.life = life;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setTextureIndex(int textureIndex) {
        this.textureIndex = textureIndex;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getRotation() {
        return rotation;
    }

    public float getSpeed() {
        return speed;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getFadeOffset() {
        return fadeOffset;
    }

    public int getLife() {
        return life;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getTextureIndex() {
        return textureIndex;
    }

    public long getLastTime() {
        return lastTime;
    }
}
