/*
 * Stand-in for the pull-to-refresh library TwinklingRefreshLayout (not served by any registry):
 * the listener a refresh layout tells when a refresh starts and when it has finished.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onFinishRefresh() {
    }
}
