/*
 * Pages through a fixed list of fragments held by reference, logging each fragment as the pager
 * asks for it.
 */
package adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position % fragments.size());

        Log.i("tag", "getItem:position=" + position + ",fragment:" + fragment.getClass().getName() +",fragment.tag="+fragment.getTag());

        return fragments.get(position % fragments.size());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged treat all pages as gone, so the
        // pager rebuilds them from getItem with the current list.
        return POSITION_NONE;
    }
}
