/*
 * A dialog that edits one string stored in the default shared preferences under prefKey, used for
 * the login or the password. onCreate picks the title, hint and error texts by key and builds the
 * layout. show fills the field with the stored value, takes over the OK button and opens the
 * keyboard. OK saves the value only when it has at least six characters; otherwise the dialog
 * stays open.
 */
package ru.torteza.pay.gui.common.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ru.torteza.pay.R;

public class LoginPasswordChangeDialog extends AlertDialog {

    private final static int MIN_NEW_VALUE_LENGTH = 6;

    private Context context;
    private int valueHintId;
    private int titleTextId;
    private int errorId;
    private int dialogTitleId;
    private String prefKey;
    private EditText newValue;
    private TextView title;

    public LoginPasswordChangeDialog(@NonNull Context context, String prefKey) {
        super(context);
        this.context = context;
        this.prefKey = prefKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater dialogView = LayoutInflater.from(context);
        View dialogLayout = dialogView.inflate(R.layout.dialog_login_pwd_change, null);
        newValue = (EditText) dialogLayout.findViewById(R.id.new_value);
        title = (TextView) dialogLayout.findViewById(R.id.preferences_title);

        // Only the keys "login" and "password" assign resource ids; for any other key the ids stay
        // 0. The password branch also masks the input.
        if ("login".equals(prefKey)){
            titleTextId = R.string.preferences_login_summary;
            valueHintId = R.string.login_prompt_login;
            dialogTitleId = R.string.login_prompt_login;
            errorId = R.string.login_prompt_login_error;
        } else if ("password".equals(prefKey)) {
            titleTextId = R.string.preferences_password_summary;
            valueHintId = R.string.password;
            dialogTitleId = R.string.password;
            errorId = R.string.login_prompt_password_error;
            newValue.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        title.setText(titleTextId);
        newValue.setHint(valueHintId);
        setTitle(context.getString(dialogTitleId));
        setView(dialogLayout);
        setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.preferences_pin_ok), (DialogInterface.OnClickListener) null);
        // Texts and buttons must be set before super.onCreate builds the alert layout from them.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        SharedPreferences personalPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // newValue is created in onCreate, which runs during the first super.show, so the prefill
        // must come after it. Each show reloads the stored value, dropping any unsaved edit.
        newValue.setText(personalPrefs.getString(prefKey, ""));

        Button positiveBtn = getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the button's own click handler keeps the dialog open on OK, so a too-short
        // value can be corrected in place.
        positiveBtn.setOnClickListener(new PositiveClick());
        // Focus and the keyboard are requested in a posted Runnable, so they run on a later pass
        // of the message loop, after show has finished.
        newValue.post(new Runnable() {
            @Override
            public void run() {
                newValue.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(newValue, 0);
            }
        });
    }

    private class PositiveClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Length is counted in characters: "abc12" (5) shows the error, while "abc123" (6) is
            // saved.
            if (newValue.getText().toString().length() < MIN_NEW_VALUE_LENGTH){
                newValue.setError(context.getString(errorId));
            } else {
                newValue.setError(null);
                SharedPreferences personalPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor ed = personalPrefs.edit();
                ed.putString(prefKey, newValue.getText().toString());
                // commit writes synchronously before dismiss, so the new value is on disk when the
                // dialog closes.
                ed.commit();
                dismiss();
            }
        }
    }
}
