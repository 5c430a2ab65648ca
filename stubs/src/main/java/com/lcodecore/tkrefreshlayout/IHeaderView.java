/*
 * Stand-in for the pull-to-refresh library TwinklingRefreshLayout (not served by any registry):
 * the header a refresh layout shows above its content while it is pulled and while it refreshes.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {

    View getView();

    /** The header is pulled down: fraction is the pulled height over the header height. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /** A refresh has started. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** The refresh is over and the header is hidden again. */
    void reset();
}
