package com.taltedex.weather.entities;

/**
 * A feedback category of the feedback screen: its title, a line on what it covers, and its icon.
 */
public class FeedBackItem {

    private final String title;
    private final String content;
    private final int iconRes;

    public FeedBackItem(String title, String content, int iconRes) {
        this.title = title;
        this.content = content;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getIconRes() {
        return iconRes;
    }
}
