/*
 * A thin chaining wrapper over the platform AlertDialog.Builder. Each setter passes its value
 * straight to the wrapped builder and returns this wrapper, and create() hands back the builder's
 * AlertDialog.
 */
package com.taltedex.weather.calendar.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's plain question dialog: a title, a message and up to two buttons.
 */
public class CustomDialog {

    /**
     * Button texts are string resource ids. The listeners are the platform's own and are called
     * with the AlertDialog and the button constant.
     */
    public static class DialogBuilder {

        /**
         * One platform builder per wrapper; each create() call builds a dialog from the settings
         * gathered so far.
         */
        private final AlertDialog.Builder builder;

        public DialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public DialogBuilder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public DialogBuilder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }
    }
}
