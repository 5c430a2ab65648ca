package app.background.sprite;

/**
 * One texture of a GL scene: the drawable, the scale and turn (variant, degrees) it is decoded
 * at, and once loaded its GL id and the decoded bitmap's size. A resourceId of -1 marks a
 * texture the scene makes itself.
 */
public class TextureInfo {

    public int resourceId;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public int variant;
    public int textureId;
    public float width;
    public float height;

    public TextureInfo(int resourceId) {
        this.resourceId = resourceId;
    }

    public TextureInfo(int resourceId, float scale) {
        this(resourceId, scale, scale);
    }

    public TextureInfo(int resourceId, float scaleX, float scaleY) {
        this(resourceId, scaleX, scaleY, 0);
    }

    public TextureInfo(int resourceId, float scaleX, float scaleY, int variant) {
        this.resourceId = resourceId;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.variant = variant;
    }
}
