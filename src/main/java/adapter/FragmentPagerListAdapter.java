/*
 * Supplies a ViewPager with pages taken in order from a caller-supplied fragment list, and a null
 * list counts as zero pages.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentPagerListAdapter extends FragmentStatePagerAdapter {

  private List<Fragment> fragments;

  public FragmentPagerListAdapter(FragmentManager fm, List<Fragment> fragments) {
    super(fm);
    this.fragments = fragments;
  }

  @Override
  public int getItemPosition(Object object) {
    // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
    // changes to the list show up.
    return POSITION_NONE;
  }

  @Override
  public int getCount() {
    return fragments == null ? 0 : fragments.size();
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }
}
