package com.taltedex.weather.view.magicindicator;

/**
 * One title of a navigator; it is told when its page is selected and left.
 */
public interface TitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
