/*
 * Decodes bitmaps from resources or from the app's files, and turns them into GL texture ids.
 * Scaled or turned loads go through one Matrix, and the unscaled source is freed. deleteTextures
 * sets each id it frees to 0, so calling it again on the same layers frees nothing twice.
 */
package app.background.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taltedex.weather.App;

import java.io.File;
import java.util.List;

import app.background.sprite.TextureInfo;

/**
 * Decodes the scenes' bitmaps and uploads them as GL textures (the upload needs the GL thread).
 */
public class TextureLoader {

    public static Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(App.getAppContext().getResources(), resId);
    }

    /**
     * The drawable scaled by scaleX, scaleY and turned by variant degrees (0 keeps it upright).
     */
    public static Bitmap loadBitmap(int resId, float scaleX, float scaleY, int variant) {
        Bitmap source = loadBitmap(resId);
        // A failed decode returns null, and when there is no scale and no turn the decoded bitmap
        // comes back unchanged.
        if (source == null || (scaleX == 1f && scaleY == 1f && variant == 0)) {
            return source;
        }
        Matrix matrix = new Matrix();
        // Scaling comes before the turn, and the new bitmap fits the turned bounds: a 100 x 50
        // source at 0.5 and 90 degrees gives 25 x 50.
        matrix.postScale(scaleX, scaleY);
        matrix.postRotate(variant);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // createBitmap may return the source itself, so the source is recycled only when a new
        // bitmap was made.
        if (bitmap != source) {
            source.recycle();
        }
        return bitmap;
    }

    /** A custom background image saved as background/NAME in the app's files; null when absent. */
    public static Bitmap loadBitmap(String name) {
        File file = new File(new File(App.getAppContext().getFilesDir(), "background"), name);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static int uploadTexture(Bitmap bitmap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // Linear filtering without mipmaps and clamp-to-edge wrapping are what GLES 2.0 allows for
        // non-power-of-two textures, so any bitmap size works.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The bitmap is uploaded as level 0 and is not recycled here; the caller still owns it.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textures[0];
    }

    public static void deleteTextures(List<TextureInfo> layers) {
        for (TextureInfo layer : layers) {
            // An id of 0 marks a layer that was never loaded or was already deleted.
            if (layer.textureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{layer.textureId}, 0);
                layer.textureId = 0;
            }
        }
    }
}
