package com.taltedex.weather.lifeServices.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A page of a pager that loads its content only once it is the page shown: loadIfEmpty runs when
 * the page becomes visible and its view exists, whichever comes last.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void loadIfEmpty();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            loadIfEmpty();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            loadIfEmpty();
        }
    }
}
