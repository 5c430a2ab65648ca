/*
 * draw splits the bounds into three equal columns with a dot centred in each. onLevelChange
 * redraws on every level change, so the lit dot follows the level.
 */
package indicator;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The news list's loading indicator: three dots, lit in turn as the level that the loading view
 * animates runs from 0 to 10000.
 */
public class IndicatorProvider extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorProvider() {
        paint.setColor(0xFFF28C1C);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is 80% of the smaller of a column's half-width and the bounds' half-height,
        // so neighbouring dots never touch.
        float radius = Math.min(bounds.width() / 6f, bounds.height() / 2f) * 0.8f;
        // Dividing by 10001 keeps the index below 3 even at level 10000: levels 0–3333 light dot
        // 0, 3334–6667 dot 1, and the rest dot 2.
        int lit = getLevel() * 3 / 10001;
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(i == lit ? 255 : 90);
            canvas.drawCircle(bounds.left + bounds.width() * (2 * i + 1) / 6f, bounds.exactCenterY(), radius, paint);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
