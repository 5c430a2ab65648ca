/*
 * Reports each size change to an optional SizeChangeListener and then passes the new width and
 * height to ScreenUtils.updateScreenSize.
 */
package com.taltedex.weather.calendar.monthview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import display.ScreenUtils;

public class MainFrame extends RelativeLayout {


	public MainFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainFrame(Context context) {
		super(context);
	}

	public MainFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private SizeChangeListener sizeListener;

	@Override
	protected void onSizeChanged(int w, int h, int old_w, int old_h) {
		super.onSizeChanged(w, h, old_w, old_h);
		if (sizeListener != null) {
			// The listener runs before ScreenUtils is updated with the new size.
			sizeListener.onSizeChanged(w, h, old_w, old_h);
		}
		ScreenUtils.updateScreenSize(getContext(), w, h);
	}

	/**
	 * Receives the same four values as View.onSizeChanged.
	 */
	public interface SizeChangeListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	};

}
