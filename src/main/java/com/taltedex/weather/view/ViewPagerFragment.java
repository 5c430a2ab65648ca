package com.taltedex.weather.view;

import androidx.fragment.app.Fragment;

/**
 * The base of the fragments that are pages of a pager.
 */
public class ViewPagerFragment extends Fragment {
}
