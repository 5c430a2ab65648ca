/*
 * Draws a static, unanimated spinner: two anti-aliased paints share the bounds, a disc filling the
 * smaller side and a ring stroked on an oval inset by half the radius. The colour, size and alpha
 * setters each change a paint and call invalidateSelf so the host redraws.
 */
package progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A loading circle: a disc in the background colour with a three-quarter ring in the first scheme
 * colour, drawn into the bounds it is given.
 */
public class SpinnerDrawable extends Drawable {

    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final RectF oval = new RectF();

    public SpinnerDrawable(Context context, View parent) {
        density = context.getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        updateSizes(0);
    }

    public void setBackgroundColor(int color) {
        background.setColor(color);
        invalidateSelf();
    }

    public void setColorSchemeColors(int[] colors) {
        ring.setColor(colors[0]);
        invalidateSelf();
    }

    /** 0 is the default ring, any other size the large one. */
    public void updateSizes(int size) {
        // The stroke width is given in dp and converted by density; at density 2 that is 5 px for
        // size 0 and 6 px otherwise.
        ring.setStrokeWidth((size == 0 ? 2.5f : 3f) * density);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float radius = Math.min(getBounds().width(), getBounds().height()) / 2f;
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), radius, background);
        // Insetting by half the radius puts the ring at half the disc's radius; for 100 by 100
        // bounds the radius is 50 and the oval spans 25 to 75.
        float inset = radius / 2f;
        oval.set(getBounds());
        oval.inset(inset, inset);
        // The arc starts at -90 degrees, the top, and sweeps 270 clockwise, leaving the top-left
        // quarter open.
        canvas.drawArc(oval, -90, 270, false, ring);
    }

    @Override
    public void setAlpha(int alpha) {
        background.setAlpha(alpha);
        ring.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter reaches only the ring; the disc keeps its colour.
        ring.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
