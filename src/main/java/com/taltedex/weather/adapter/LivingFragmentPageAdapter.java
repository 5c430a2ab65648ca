/*
 * Supplies a ViewPager with one page per inner list of living-index items, and each page is a
 * fragment built from that sublist. A null outer list yields zero pages.
 */
package com.taltedex.weather.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.fragment.LiveingIndexFragment;

import java.util.List;

/**
 * 生活指数Adapter
 */
public class LivingFragmentPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed directly by pager position, so page N shows the Nth sublist; getItem assumes the
     * list is non-null whenever getCount reported pages.
     */
    private List<List<CurrentWeather.LivingIndexItem>> pages;

    public LivingFragmentPageAdapter(FragmentManager fm, List<List<CurrentWeather.LivingIndexItem>> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return LiveingIndexFragment.newInstance(pages.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged discard and rebuild all page
        // fragments, so changed sublists are always re-rendered rather than reused.
        return PagerAdapter.POSITION_NONE;
    }

}
