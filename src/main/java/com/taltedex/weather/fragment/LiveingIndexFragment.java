/*
 * Shows a list of living index items in a grid. newInstance stores the list as a Serializable
 * argument. onActivityCreated reads it back, picks 5 columns on tablets and 3 otherwise, and
 * attaches a LivingIndexAdapter2 built from a copy of the list. onCreateView inflates the layout
 * once, reuses it on later calls and binds mRecyclerView through ButterKnife on each call.
 */
package com.taltedex.weather.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.weather.R;
import adapter.LivingIndexAdapter2;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.view.ViewPagerFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveingIndexFragment extends ViewPagerFragment {
    private View rootView;

    List<CurrentWeather.LivingIndexItem> suggests = null;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    LivingIndexAdapter2 adapter;

    boolean isWideScreen = false;

    GridLayoutManager layoutManager;

    public static LiveingIndexFragment newInstance(List<CurrentWeather.LivingIndexItem> suggests) {
        LiveingIndexFragment fragment = new LiveingIndexFragment();
        Bundle bundle = new Bundle();
        // The cast needs a list implementation that is Serializable, such as ArrayList; any other
        // type throws ClassCastException here.
        bundle.putSerializable("todaySuggests", (Serializable) suggests);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取数据
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            suggests = (List<CurrentWeather.LivingIndexItem>) bundle.getSerializable("todaySuggests");
        }

        // Without items, no layout manager or adapter is set.
        if (suggests == null) {
            return;
        }

        // Assignment inside the test: isWideScreen stores the result, and isLandscape runs
        // only when it is true.
        if (isWideScreen = MyUtils.isTablet(getContext())) {
            MyUtils.isLandscape(getContext());
        }

        if (isWideScreen)
            layoutManager = new GridLayoutManager(getContext(), 5);
        else {
            layoutManager = new GridLayoutManager(getContext(), 3);
        }

        // The adapter receives its own ArrayList, so changes to that list leave suggests
        // untouched.
        adapter = new LivingIndexAdapter2(getContext(), new ArrayList<>(suggests));

        mRecyclerView.setLayoutManager(layoutManager);
        // Fixed size tells RecyclerView that changes in adapter content do not alter its own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHorizontalScrollBarEnabled(true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(
                    R.layout.window_weather_liveing_index, container, false);
        }
        // A reused view is detached from its previous parent before being returned, since a view
        // can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

}
