/*
 * Builds a three-field PIN dialog from a layout. On each show it resets the fields, hides the
 * old-PIN field when no PIN is stored, and focuses the first visible field with the keyboard open.
 * The OK handler replaces the button's default one, so a failed check leaves the dialog open. It
 * requires the new PIN to have four characters and equal its confirmation, then checks the old
 * entry against the stored hash before saving. When a check fails, it shows an error on the field
 * that failed.
 */
package ru.torteza.pay.gui.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ru.torteza.pay.R;
import ru.torteza.pay.util.Utils;

/**
 * Sets or changes the 4-character PIN stored under "pin" as its hash, and clears skip_pin on
 * success.
 */
public class PinSettingDialog extends AlertDialog {

    private Context context;
    private TextView newPin;
    private TextView confirmPin;
    private TextView oldPin;

    public PinSettingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LayoutInflater view = LayoutInflater.from(context);
        View dialogView = view.inflate(R.layout.activity_pin_setting, null);
        oldPin = (TextView) dialogView.findViewById(R.id.pin_edit_old);
        newPin = (TextView) dialogView.findViewById(R.id.pin_edit_new);
        confirmPin = (TextView) dialogView.findViewById(R.id.pin_edit_confirmation);

        setTitle(context.getString(R.string.preferences_pin_title));
        setView(dialogView);
        setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.preferences_pin_ok), (DialogInterface.OnClickListener) null);
        // Title, view and buttons are set before super.onCreate builds the alert layout from them.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        final SharedPreferences personalPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Whether a PIN exists is read once per show, and the posted Runnable below captures that
        // value.
        final boolean pinIsEmpty = "".equals(personalPrefs.getString("pin", ""));
        // The fields are cleared on each show, so a reopened dialog starts empty.
        oldPin.setText("");
        newPin.setText("");
        confirmPin.setText("");

        Button positiveBtn = getButton(AlertDialog.BUTTON_POSITIVE);
        positiveBtn.setOnClickListener(new PositiveClick());
        // The old-PIN field is hidden when there is no PIN to check.
        oldPin.setVisibility(pinIsEmpty ? View.GONE : View.VISIBLE);

        // Posting defers focus and the keyboard until after show returns. The new-PIN field gets
        // focus when the old one is hidden.
        oldPin.post(new Runnable() {
            @Override
            public void run() {
                (pinIsEmpty?newPin:oldPin).requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(pinIsEmpty?newPin:oldPin, 0);
            }
        });
    }

    private class PositiveClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Errors from a previous attempt are cleared first, so only the current failure is
            // marked.
            confirmPin.setError(null);
            oldPin.setError(null);
            SharedPreferences personalPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String oldPinHash = personalPrefs.getString("pin", "");

            // Example: a new PIN of "1234" with confirmation "1234" passes. A new PIN of "123" or
            // "12345", or a confirmation of "1235", marks the confirmation field instead.
            if (!"".equals(newPin.getText().toString()) && newPin.getText().toString().length() == 4 && confirmPin.getText().toString().equals(newPin.getText().toString())) {
                // The entered text is compared with the stored hash. With no stored PIN, the hidden
                // field is blank, so "" matches "".
                if (!Utils.pinMatches(oldPinHash, oldPin.getText().toString())) {
                    oldPin.setError(context.getString(R.string.preferences_pin_old_incorrect));
                } else {
                    SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    // The hash of the confirmation is stored; it equals the new PIN because the
                    // check above required that.
                    ed.putString("pin", Utils.hashPin(confirmPin.getText().toString()));
                    ed.putBoolean("skip_pin", false);
                    // commit is synchronous, so the saved PIN is on disk before the dialog is
                    // dismissed and the toast is shown.
                    ed.commit();
                    dismiss();
                    Toast.makeText(context, R.string.preferences_pin_success_changed, Toast.LENGTH_SHORT).show();
                }
            } else {
                confirmPin.setError(context.getString(R.string.preferences_pin_confirm_error));
            }
        }
    }
}
