/*
 * Turns the result of the market version lookup from CheckMarketAppVersionTask into UI on the
 * given activity. onStart shows the activity's shared progress dialog. onResult compares the
 * market version with the installed versionName, then shows either a no-update message or a dialog
 * offering to open the store page. onError shows an error message. Both completion callbacks
 * dismiss that same progress dialog, so onStart has to have run first for the dismissal to matter.
 */
package ru.torteza.pay.tasks;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;

import slat.utils.VersionUtils;

public class CheckMarketAppVersionListener implements CheckMarketAppVersionTask.CheckVersionListener {

    private BaseFragmentActivity activity;
    private BaseApplication baseApplication;

    public CheckMarketAppVersionListener(BaseFragmentActivity activity){
        this.activity = activity;
        baseApplication = this.activity.getBaseApplication();
    }

    @Override
    public void onStart() {
        Logger.i("Start");
        activity.getProgressDialog().show();
    }

    @Override
    public void onResult(String version) {
        try {
            PackageManager manager = baseApplication.getPackageManager();
            // Reading the installed version throws if the package is not found. That failure, and
            // any failure while building the dialog, goes to the catch below, which shows the
            // error message instead.
            String currentVesion = manager.getPackageInfo(baseApplication.getPackageName(), 0).versionName;
            Logger.i("Version in the market: " + version);
            Logger.i("Current: " + currentVesion);
            // Only a positive result from compareVersion(market, installed) leads to the update
            // prompt; zero or below shows the no-update message.
            if (VersionUtils.compareVersion(version, currentVesion) <= 0) {
                DialogHelper.show(activity, activity.getString(R.string.entry_update_no));
            } else {
                DialogHelper.Builder dialogBuilder = new DialogHelper.Builder(activity);
                dialogBuilder.setTitle(R.string.result_text);
                dialogBuilder.setMessage(activity.getString(R.string.entry_update_yes));
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialogBuilder.setNeutralButton(R.string.entry_update_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String appPackageName = baseApplication.getPackageName();
                        // The market: URI opens the store app. If no activity handles it, the
                        // ActivityNotFoundException falls back to the web page for the same
                        // package id.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
                dialogBuilder.show();
            }
        } catch (Exception e) {
            Logger.e("Check version in the market error", e);
            DialogHelper.show(activity, activity.getString(R.string.entry_update_error));
        }
        // Runs after both branches and after a caught failure, so the dialog is closed whatever
        // the outcome. The isShowing check skips the dismissal when the dialog is not showing.
        ProgressDialog progressDialog = activity.getProgressDialog();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Exception ex) {
        Logger.i("Error on get version in market: " + ex.getMessage());
        ProgressDialog progressDialog = activity.getProgressDialog();
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        DialogHelper.show(activity, activity.getString(R.string.entry_update_error));
    }
}
