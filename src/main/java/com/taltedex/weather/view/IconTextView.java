package com.taltedex.weather.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.taltedex.weather.R;

/**
 * The member's name on the mine tab: a text that shows the VIP mark after it while the member is a VIP.
 */
public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showVip() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vip_mark, 0);
    }

    public void hideVip() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
