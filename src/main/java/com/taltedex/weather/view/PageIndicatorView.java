/*
 * Builds a centred horizontal row of dot views, one per page, and marks the current page by
 * swapping a dot's background drawable. setPageCount creates or rebuilds the row and has to run
 * before setSelectedPage, which walks the same list.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.taltedex.weather.R;
import com.taltedex.weather.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {
		
	private Context context = null;
	/**
	 * Given in dp; init replaces both with MyUtils.dpToPx results, so after construction they hold
	 * pixel sizes.
	 */
	private int dotSize = 6;
	private int dotMargin = 4;
	
	private List<View> dots = null;
	
	public PageIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);
		dotSize = MyUtils.dpToPx(context,dotSize);
		dotMargin = MyUtils.dpToPx(context,dotMargin);
	}
	
	public void setPageCount(int pageNum) {
		
		if (dots==null) {
			dots = new ArrayList<View>();
		} else {
			// Clearing both the list and the child views keeps repeated calls from stacking old
			// dots.
			dots.clear();
			removeAllViews();
		}
		
		// One params object serves every dot: a dotSize square with dotMargin on all four sides.
		LinearLayout.LayoutParams params = 
				new LayoutParams(dotSize, dotSize); 
		
        params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
		
		for (int i=0;i<pageNum;i++) {
			View v = new View(context);
			v.setBackgroundResource(R.drawable.page_dot_normal);
			this.addView(v,params);
			dots.add(v);
		}		
		// A count of zero or less creates no dots and selects nothing; otherwise page 0 starts
		// selected.
		if (dots.size()>0) {
			dots.get(0).setBackgroundResource(R.drawable.page_dot_selected);
		}
	}
	
	public void setSelectedPage(int position) {
		// The matching dot gets the selected drawable and all others the normal one; a position
		// outside the range leaves every dot normal.
		for (int i=0;i<dots.size();i++) {
			if (i==position) {
				dots.get(i).setBackgroundResource(R.drawable.page_dot_selected);
			} else {
				dots.get(i).setBackgroundResource(R.drawable.page_dot_normal);
			}
		}
	}
	
}
