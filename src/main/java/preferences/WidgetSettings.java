package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.widget.RemoteViews;

import com.taltedex.weather.utils.BitmapUtils;
import com.taltedex.weather.utils.BlurParams;
import com.taltedex.weather.utils.BlurUtils;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;

/**
 * The widget appearance chosen on the configure screens: the background colour, or for
 * "#111111" a picked picture (blurred), its opacity in percent, the font colour, and a preset
 * style waiting to be applied (-1: none). Kept in the older widgets' store "widgetPre"
 * (app.alarm.WidgetPrefs); a widget drawn with these values has CUSTOM_STYLE as its background
 * type there.
 */
public class WidgetSettings {

    /**
     * The background type, after the six preset types 0 to 5, of a widget drawn with these
     * settings.
     */
    public static final int CUSTOM_STYLE = 6;

    private final SharedPreferences prefs;

    public WidgetSettings(Context context) {
        prefs = context.getSharedPreferences("widgetPre", 0);
    }

    public String getBgColor() {
        return prefs.getString("widget_bg_color", "#ffffff");
    }

    public void setBgColor(String color) {
        prefs.edit().putString("widget_bg_color", color).apply();
    }

    public int getBgAlpha() {
        return prefs.getInt("widget_bg_alpha", 40);
    }

    public void setBgAlpha(int alpha) {
        prefs.edit().putInt("widget_bg_alpha", alpha).apply();
    }

    public String getFontColor() {
        return prefs.getString("widget_font_color", "#ffffff");
    }

    public void setFontColor(String color) {
        prefs.edit().putString("widget_font_color", color).apply();
    }

    public String getBgImagePath() {
        return prefs.getString("widget_bg_image_path", "");
    }

    public void setBgImagePath(String path) {
        prefs.edit().putString("widget_bg_image_path", path).apply();
    }

    public int getStyleIndex() {
        return prefs.getInt("widget_style_index", -1);
    }

    public void setStyleIndex(int index) {
        prefs.edit().putInt("widget_style_index", index).apply();
    }

    /** Set while one of the newer widgets drawn with these settings is on the home screen. */
    public void setWidgetEnabled(boolean enabled) {
        prefs.edit().putBoolean("widget_enabled", enabled).apply();
    }

    /**
     * Draws this background, widthDp by heightDp with rounded corners, into the widget's image
     * view and returns the font colour.
     */
    public int applyTo(Context context, RemoteViews views, int bgViewId, int widthDp, int heightDp) {
        int alpha = (int) (getBgAlpha() / 100f * 255);
        Bitmap picture = null;
        if (getBgColor().equals("#111111") && !StringUtils.isEmpty(getBgImagePath())) {
            picture = BlurUtils.blur(new BlurParams(BitmapUtils.loadBitmap(context, getBgImagePath()), 20));
        }
        Bitmap bitmap = Bitmap.createBitmap(MyUtils.dpToPx(context, widthDp), MyUtils.dpToPx(context, heightDp),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (picture != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAlpha(alpha);
            Bitmap scaled = Bitmap.createScaledBitmap(picture, bitmap.getWidth(), bitmap.getHeight(), true);
            paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 30f, 30f, paint);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(getBgColor()));
            drawable.setCornerRadius(30f);
            drawable.setAlpha(alpha);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
        }
        views.setImageViewBitmap(bgViewId, bitmap);
        return Color.parseColor(getFontColor());
    }
}
