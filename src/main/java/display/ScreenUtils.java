package display;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The calendar's screen measures. The size is the display's until the calendar's frame reports
 * its own through updateScreenSize; the month page holds six rows of getRowHeight plus their
 * gaps.
 */
public class ScreenUtils {

    private static final int ROW_DP = 48;
    private static final int ROW_GAP_DP = 6;

    private static int screenWidth;
    private static int screenHeight;

    public static void init(Context context) {
        if (screenWidth == 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            updateScreenSize(context, metrics.widthPixels, metrics.heightPixels);
        }
    }

    public static void updateScreenSize(Context context, int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static int getScreenWidth(Context context) {
        init(context);
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        init(context);
        return screenHeight;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getRowHeight(Context context) {
        return dp(context, ROW_DP);
    }

    public static int getMonthViewHeight(Context context) {
        return 6 * dp(context, ROW_DP + ROW_GAP_DP);
    }

    /** What stays of the month page at the top when the page below is scrolled up: one row. */
    public static int getTopSpace(Context context) {
        return dp(context, ROW_DP + ROW_GAP_DP);
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
