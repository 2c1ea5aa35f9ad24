/*
 * Shows a blocking spinner while an update runs and reacts to progress states reported from a
 * worker thread. Each callback first checks that the activity still exists and is shown, then
 * posts dialog work to the UI thread: state 5 shows the spinner, any state other than 1 dismisses
 * it, and state 2 also opens an error dialog containing the reported title.
 */
package ru.torteza.pay.update;

import android.app.ProgressDialog;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.update.updater.ProgressObserver;

public class UpdateGUIListener implements ProgressObserver {

    private ProgressDialog progressDialog;
    private BaseFragmentActivity fragmentActivity;

    /**
     * The dialog is shown right away, so the spinner is visible before the first progress callback
     * arrives.
     */
    public UpdateGUIListener(BaseFragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
        getProgressDialog().show();
    }

    @Override
    public void onProgress(int state, String title, int total, int progress) {
        // Callbacks are dropped once the activity is gone or hidden, so no dialog is touched on an
        // activity that is not shown.
        if ((fragmentActivity == null) || (!fragmentActivity.isShow())) {
            return;
        }
        Logger.e("UpdateGUIListener state: " + state + "; " + title);
        // 5 - start, 1 - in progress, 2 - error
        if (state == 5) {
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getProgressDialog().show();
                }
            });
        } else if (state != 1) {
            // Every state except 5 and 1 closes the spinner, including 3 and 4 from the handler;
            // state 2 then falls through to the error dialog below.
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getProgressDialog().dismiss();
                }
            });
            if (state == 2) {
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.show(fragmentActivity, fragmentActivity.getString(R.string.task_update_error) + " \n" + title);
                    }
                });
            }
        }
    }

    /**
     * The dialog is created lazily and reused afterwards; it cannot be cancelled by the user, so
     * only a dismiss from onProgress closes it.
     */
    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(fragmentActivity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(fragmentActivity.getString(R.string.entry_task_wait));
        }
        return progressDialog;
    }
}
