/*
 * Limits an EditText to maxLength characters and keeps an optional counter view showing
 * "current/max". After each edit, afterTextChanged either updates the counter or, when the text is
 * too long, cuts it down, puts the cursor back within the shorter text and shows a toast. The
 * other two watcher callbacks do nothing.
 */
package com.taltedex.weather.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class TextLengthWatcher implements TextWatcher {

	private Context context;
	private EditText editText;
	private int maxLength;
    private TextView counterView;

	public TextLengthWatcher(Context context, EditText editText, int maxLength, TextView counterTextView) {
		this.context = context;
		this.editText = editText;
		this.maxLength = maxLength;
        this.counterView = counterTextView;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The length is counted in UTF-16 chars, not in visible characters.
		int sum = editable.length();
		if (sum > maxLength) { // 内容大于最大内容
			int editEnd = Selection.getSelectionEnd(editable);
			// 新字符串
			String newStr = editable.toString().substring(0, maxLength);
			// Calling setText runs this watcher again; that nested call sees exactly maxLength
			// chars and takes the else branch, so it only updates the counter.
			editText.setText(newStr);
			// 新字符串的长度
			int newLen = newStr.length();
			// 旧光标位置超过字符串长度
			if (editEnd > newLen) {
				// For example, with maxLength 10, pasting until the text is 14 chars long leaves
				// the cursor at 14, so it is moved to 10.
				editEnd = newLen;
			}
			// 设置新光标所在的位置
			Selection.setSelection(editText.getText(), editEnd);
			// The toast shows again each time input goes past the limit.
			Toast.makeText(context, "文字数不能超过  " + maxLength, Toast.LENGTH_SHORT).show();
            if (counterView != null) {
                // The counter's denominator is maxLength.
                counterView.setText(maxLength + "/" + maxLength);
            }
        } else {
            if (counterView != null) {
                counterView.setText(sum+ "/" + maxLength);
            }
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
