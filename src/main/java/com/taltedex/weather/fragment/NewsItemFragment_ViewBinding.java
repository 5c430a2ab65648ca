/*
 * Binds the update-count TextView into NewsItemFragment for ButterKnife.bind and clears it again
 * on unbind; a second unbind throws because the target reference is cleared on the first call.
 */
package com.taltedex.weather.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.weather.R;

public class NewsItemFragment_ViewBinding implements Unbinder {
	private NewsItemFragment target;

	@UiThread
	public NewsItemFragment_ViewBinding(NewsItemFragment target, View source) {
		this.target = target;

		// Throws if the layout has no view with this id or the view is not a TextView.
		target.updateNumTip = Utils.findRequiredViewAsType(source, R.id.index_update_num_tip, "field 'updateNumTip'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		NewsItemFragment target = this.target;
		// Dropping the target on the first call makes any later call fail here instead of clearing
		// fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.updateNumTip = null;
	}
}
