package com.taltedex.weather.view;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's fragments. A page of a pager hears through onUserVisibleChanged when it
 * becomes the one the user sees (shown while resumed) and when it stops being it.
 */
public class BaseFragment extends Fragment {

    protected View rootView;

    protected void onUserVisibleChanged(boolean isVisibleToUser) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean changed = getUserVisibleHint() != isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (changed && isResumed()) {
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onUserVisibleChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onUserVisibleChanged(false);
        }
    }
}
