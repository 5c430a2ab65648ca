package com.taltedex.weather.task.swipe2refresh;

/** Which pulls SwipeRefreshLayout answers: down at the top, up at the bottom, or both. */
public enum RefreshDirection {
    TOP, BOTTOM, BOTH
}
