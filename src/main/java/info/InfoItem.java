package info;

/**
 * One entry of the calendar page's list for the chosen day. Type 0 entries are the primary group
 * (the lunar date), type 1 the secondary group (the almanac's 宜 and 忌).
 */
public class InfoItem {

    private final int type;
    private final String title;
    private final String text;

    public InfoItem(int type, String title, String text) {
        this.type = type;
        this.title = title;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
