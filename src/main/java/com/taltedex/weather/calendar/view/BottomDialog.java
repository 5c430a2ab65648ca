/*
 * A bottom-anchored, full-width dialog and its builder. The builder collects a title, a message,
 * and two button labels with their listeners; create() inflates the message layout, fills it,
 * wires each button through bindButton and sets the view as content. The window moves to the
 * bottom and stretches to full width inside setContentView, so any content set on this dialog,
 * including from create(), gets that placement. Each wired button calls its listener with the
 * dialog and the button constant, then dismisses.
 */
package com.taltedex.weather.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.taltedex.weather.R;

/**
 * A dialog that sits at the bottom of the screen, full width.
 */
public class BottomDialog extends Dialog {

    /**
     * themeResId is passed to Dialog unchanged; the builder always uses ActionSheetDialogStyle.
     */
    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(View view) {
        // The content is set first. When getWindow gives null the view is still shown, and only
        // the bottom placement and sizing are skipped.
        super.setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width, with the height following the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Builds a bottom dialog with a title, a message and up to two buttons; a tap on a button
     * calls its listener and closes the dialog. A button without a listener stays hidden.
     */
    public static class Builder {
        private final Context context;
        /**
         * Title and message default to empty, and an empty title hides the title view in create().
         * setTitle must not be given null, because create() calls isEmpty on it.
         */
        private String title = "";
        private String message = "";
        /**
         * String resource ids for the button labels. Each is read only when the matching listener
         * is non-null.
         */
        private int positiveText;
        private int negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A null listener hides the positive button whatever text is given.
         */
        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public BottomDialog create() {
            // Each call builds a new dialog from the builder's current settings, so one builder
            // can create several dialogs.
            final BottomDialog dialog = new BottomDialog(context, R.style.ActionSheetDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_message, null);
            TextView titleView = view.findViewById(R.id.bottom_dialog_title);
            titleView.setText(title);
            titleView.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(R.id.bottom_dialog_message)).setText(message);
            // Both buttons are bound the same way. Only the view, label, listener and the constant
            // passed on as which differ.
            bindButton(dialog, view.findViewById(R.id.bottom_dialog_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, view.findViewById(R.id.bottom_dialog_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // This goes through the overridden setContentView, which pins the window to the bottom
            // at full width.
            dialog.setContentView(view);
            return dialog;
        }

        private static void bindButton(final BottomDialog dialog, Button button, int text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            // Visibility depends on the listener, not the text: a button with a label but no
            // listener stays hidden.
            if (listener == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it sees the dialog still showing.
                    listener.onClick(dialog, which);
                    dialog.dismiss();
                }
            });
        }
    }
}
