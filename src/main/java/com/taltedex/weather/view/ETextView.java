/*
 * Text view whose setCustomText covers the whole text with one absolute size span equal to the
 * view's current text size before setting it.
 */
package com.taltedex.weather.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.text.style.AbsoluteSizeSpan;

import androidx.appcompat.widget.AppCompatTextView;

public class ETextView extends AppCompatTextView {

    protected ETextView() {
        super(null);
    }

    public ETextView(Context context) {
        super(context);
    }

    public ETextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setCustomText(CharSequence charSequence) {
        // Null input returns early and leaves the shown text unchanged.
        if (charSequence == null) {
            return;
        }
        // getTextSize is in pixels and AbsoluteSizeSpan(int) takes pixels; the cast truncates,
        // e.g. 40.5 becomes 40.
        int textSize = (int) getTextSize();
        SpannableStringBuilder spannableStringBuilder;
        if (charSequence instanceof SpannableStringBuilder) {
            // A SpannableStringBuilder argument is modified in place, so the caller's object keeps
            // the added span.
            spannableStringBuilder = (SpannableStringBuilder) charSequence;
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSize), 0, charSequence.length(), 33);
        } else {
            spannableStringBuilder = new SpannableStringBuilder(charSequence);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSize), 0, charSequence.length(), 33);
        }
        setText(spannableStringBuilder);
    }
}
