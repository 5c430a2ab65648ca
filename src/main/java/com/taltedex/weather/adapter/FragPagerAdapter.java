/*
 * Serves a fixed list of fragments to a pager. getItem wraps the position by the list size, so
 * position 7 with 3 fragments returns the fragment at index 1; with an empty list the modulo would
 * throw. getItemPosition makes every page get rebuilt on each refresh.
 */
package com.taltedex.weather.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragPagerAdapter extends FragmentPagerAdapter{

    private List<Fragment> fragments;

    public FragPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    @Override
    public int getCount() {
        return fragments.size();
    }
    @Override
    public Fragment getItem(int position) {
        // Logs the chosen fragment's class name and tag on every call.
        Log.i("tag", "getItem:position=" + position + ",fragment:"
                + fragments.get(position%fragments.size()).getClass().getName()
                +",fragment.tag="+fragments.get(position%fragments.size()).getTag()
        );
        return fragments.get(position%fragments.size());
    }

    @Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

    // 返回 POSITION_NONE，刷新时重建所有页面
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

}
