/*
 * Listener for a system-parameters task that turns its outcome into the next screen. onStart shows
 * the activity's progress dialog. Each outcome first hides that dialog through closeDialog. A
 * result then places a RegistrationProviderFragment into R.id.fragment_entry, with
 * legal_registration_type as its only argument. Either error variant shows the exception or the
 * code through DialogHelper instead.
 */
package ru.torteza.pay.gui.common.registration;

import android.app.ProgressDialog;
import android.os.Bundle;

import java.util.Properties;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.tasks.UniversalTaskListener;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Opens a new registration once the system parameters are loaded: the registration form in the
 * activity's entry container, of the type the parameters name (legal_registration_type).
 */
public class SystemParamsListener implements UniversalTaskListener<Properties> {

    /**
     * Both the dialog and the fragment transaction go through this activity.
     */
    private BaseFragmentActivity activity;

    public SystemParamsListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.getProgressDialog().show();
    }

    @Override
    public void onResult(Properties params) {
        closeDialog();
        Bundle args = new Bundle();
        // Null params give a null argument instead of a NullPointerException. A missing property
        // also yields null, since getProperty returns null for an absent key.
        args.putString("legal_registration_type", params != null ? params.getProperty("legal_registration_type") : null);
        FragmentUtilsV2.replaceFragmentNoStack(activity, new RegistrationProviderFragment(), R.id.fragment_entry, args);
    }

    @Override
    public void onError(Exception e) {
        closeDialog();
        DialogHelper.show(activity, e);
    }

    @Override
    public void onError(int code) {
        closeDialog();
        DialogHelper.show(activity, code);
    }

    private void closeDialog() {
        ProgressDialog progressDialog = activity.getProgressDialog();
        // The guard lets closeDialog run when the activity has no dialog or it is already hidden.
        // For example, a second outcome after an earlier dismiss does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
