/*
 * Runs doInBackground on a new thread while an optional ProgressDialog is shown, then hands the
 * result back through a Handler. execute stores the params, shows the dialog, starts the thread,
 * and posts the result as a what-1 message. Handling that message calls onPostExecute, which
 * dismisses the dialog. The setters configure the dialog and return the task, so calls can be
 * chained before execute.
 */
package com.taltedex.weather.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.taltedex.weather.R;

public abstract class LoadingTask<Params, Progress, Result> {

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the task, and onPostExecute runs on that thread. Constructing the task on a thread without a
     * Looper throws.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 carries the value from doInBackground; what 2 carries a Progress array
                // and only leads to the dialog being dismissed.
                case 1:
                    onPostExecute((Result) msg.obj);
                    break;
                case 2:
                    onProgressUpdate((Progress[]) msg.obj);
            }
        }
    };

    protected abstract Result doInBackground(Params... params);


    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Checked both when the dialog is shown and when it is dismissed, so switching it off after
     * the dialog appears leaves the dialog on screen.
     */
    private boolean dialogEnabled = true;
    private Params[] params;

    /**
     * The dialog is created at once with the LoadingDialog style, so the context must be able to
     * host a dialog.
     */
    public LoadingTask(Context context) {
        this.progressDialog = new ProgressDialog(context,
                R.style.LoadingDialog);
        this.context = context;
    }

    private void onProgressUpdate(Progress... values) {
        if (dialogEnabled && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LoadingTask<Params, Progress, Result> setDialogEnabled(
            boolean dialogEnabled) {
        this.dialogEnabled = dialogEnabled;
        return this;
    }

    public LoadingTask<Params, Progress, Result> setIndeterminate(
            boolean indeterminate) {
        progressDialog.setIndeterminate(indeterminate);
        return this;
    }

    /**
     * Each call starts a new thread and overwrites params. If doInBackground throws, no message is
     * sent, so onPostExecute never runs and the dialog stays shown.
     */
    public void execute(Params... params) {
        this.params = params;
        showDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                Result result = LoadingTask.this.doInBackground(LoadingTask.this.params);
                Message msg = new Message();
                msg.obj = result;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 设置提示信息
     */
    protected LoadingTask<Params, Progress, Result> setMessage(int msg) {
        // msg is a string resource id, resolved through the context.
        progressDialog.setMessage(context.getString(msg));
        return this;
    }


    /**
     * The flag controls both the back key and touches outside the dialog; a null Boolean throws
     * when it is unboxed.
     */
    public LoadingTask<Params, Progress, Result> setCancelable(Boolean flag) {
        progressDialog.setCancelable(flag);
        progressDialog.setCanceledOnTouchOutside(flag);
        return this;
    }

    protected void showDialog() {
        if (dialogEnabled) {
            try {
                // The dialog is shown only for an Activity context. A BadTokenException, thrown
                // when the window token is no longer valid, is printed and ignored.
                if (context instanceof Activity)
                    progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An override has to call super to keep the dialog dismissal.
     */
    protected void onPostExecute(Result result) {
        if (dialogEnabled && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
