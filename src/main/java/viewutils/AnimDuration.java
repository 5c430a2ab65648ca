package viewutils;

/** How long the calendar's month and week pages take to slide the rest of their way. */
public class AnimDuration {

    private static final int MIN = 120;
    private static final int MAX = 400;

    /**
     * remaining of total pixels still to go: at a fling's velocity (pixels per second) when it is
     * faster than the plain slide, else in the plain slide's share of MAX.
     */
    public static int getDuration(float remaining, float total, float velocity) {
        int duration = total > 0 ? (int) (MAX * remaining / total) : MIN;
        if (Math.abs(velocity) > 0) {
            duration = Math.min(duration, (int) (1000 * remaining / Math.abs(velocity)));
        }
        return Math.max(MIN, Math.min(MAX, duration));
    }
}
