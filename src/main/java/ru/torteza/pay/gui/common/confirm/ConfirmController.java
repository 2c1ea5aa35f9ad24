/*
 * Drives a confirmation step for an IConfirmView. It holds a ConfirmModel with the login and
 * request id, sends a PIN plus a freshly generated password through ConfirmTask, and reacts to the
 * task's numeric result. The model comes from the saved state bundle when present, otherwise from
 * the launch arguments, and onSavedInstanceState writes it back. The password made in sendPincode
 * stays in a field so that onResult can store it, so onResult relies on an earlier sendPincode
 * call on the same instance. On success it updates the default shared preferences and starts
 * either the PIN creation screen or the entry screen; any other result shows an error dialog.
 */
package ru.torteza.pay.gui.common.confirm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.SecureRandom;
import java.util.Calendar;

import org.apache.commons.lang.RandomStringUtils;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.gui.common.EntryActivity;
import ru.torteza.pay.gui.common.PinCreateActivity;
import ru.torteza.pay.tasks.ConfirmTask;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.Confirm;

public class ConfirmController {

    public static final String CONFIRM_MODEL = "confirm_modle";
    private IConfirmView confirmView;
    private ConfirmModel confirmModel;
    private String token;

    public ConfirmController(Bundle args, Bundle savedInstance, IConfirmView confirmView) {
        this.confirmView = confirmView;

        // A saved model takes precedence over args, so a recreated screen keeps its state. With
        // neither present, the model stays empty.
        if (savedInstance != null && savedInstance.containsKey(CONFIRM_MODEL)) {
            confirmModel = savedInstance.getParcelable(CONFIRM_MODEL);
        } else {
            confirmModel = new ConfirmModel();
            if (args != null) {
                confirmModel.setLogin(args.getString("login"));
                confirmModel.setIdRequest(args.getShort("id_request"));
            }
        }
    }

    public void sendPincode(UniversalTaskListener listener, String pinCode) {

        Confirm confirm = new Confirm();
        // A non-zero request id identifies the request by dealer request id; otherwise the login
        // is sent. Only one of the two is set.
        if (confirmModel.getIdRequest() != 0) {
            confirm.setIdDealerRequest(confirmModel.getIdRequest());
        } else {
            confirm.setLogin(confirmModel.getLogin());
        }
        confirm.setPin(pinCode);
        // Each send makes a new token, replacing the previous one.
        token = generateToken();
        confirm.setPassword(token);
        new ConfirmTask(confirmView, listener, confirm).execute();
    }

    // Random 15-character password used as the session token
    private String generateToken() {

        char[] possibleCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~`!@#$%^&*()-_=+[{]}\\|;:'\",<.>/?".toCharArray();
        // Characters are drawn from the whole array (start 0, end its length) using SecureRandom.
        // The letters and numbers flags are false, so the given characters are used as they are.
        return RandomStringUtils.random(15, 0, possibleCharacters.length, false, false, possibleCharacters, new SecureRandom());
    }

    public void onSavedInstanceState(Bundle savedInstance) {

        if (savedInstance != null)
            savedInstance.putParcelable(CONFIRM_MODEL, confirmModel);
    }

    /**
     * Returns the next local midnight. Called at 15:30, it adds one day and zeroes hour, minute
     * and second, giving 00:00:00 of the following day.
     */
    private long getDateTokenTo() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public void onResult(Integer result) {


        // Switching on an Integer unboxes it, so a null result throws NullPointerException. Codes
        // 18, 2, 19 and 20 each show their own message string; any other non-zero code shows the
        // network error message.
        switch (result) {
            case 0:
                View view = confirmView.getBaseFragmentActivity().getCurrentFocus();
                // The keyboard is hidden only if some view holds focus.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) confirmView.getBaseFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(confirmView.getBaseFragmentActivity());
                SharedPreferences.Editor edit = preferences.edit();
                // A login that differs from the stored one removes the avatar and PIN and calls
                // dropTables. A missing stored login is read as an empty string, so it counts as
                // different.
                if (!preferences.getString("login", "").equals(confirmModel.getLogin())) {
                    edit.remove("avatar");
                    edit.remove("pin");
                    confirmView.getBaseApplication().dropTables();
                }
                edit.putString("login", confirmModel.getLogin());
                edit.putString("password", token);
                edit.putLong("date_token_to", getDateTokenTo());
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the pin read below already reflects the removal above.
                edit.apply();
                // The PIN creation screen opens only when no PIN is stored and the application
                // requires one. After a login change the PIN was just removed, so this branch is
                // taken whenever a PIN is required.
                if (preferences.getString("pin", "").isEmpty() && confirmView.getBaseApplication().isRequiredPin()) {
                    confirmView.getBaseFragmentActivity().startActivity(new Intent(confirmView.getBaseApplication(), PinCreateActivity.class));
                } else {
                    confirmView.getBaseFragmentActivity().startActivity(new Intent(confirmView.getBaseApplication(), EntryActivity.class));
                }

                break;
            case 18:
                DialogHelper.show(confirmView.getBaseFragmentActivity(), confirmView.getBaseFragmentActivity().getString(R.string.registration_error));
                break;
            case 2:
                DialogHelper.show(confirmView.getBaseFragmentActivity(), confirmView.getBaseFragmentActivity().getString(R.string.auth_error));
                break;
            case 19:
                DialogHelper.show(confirmView.getBaseFragmentActivity(), confirmView.getBaseFragmentActivity().getString(R.string.incorrect_pincode));
                break;
            case 20:
                DialogHelper.show(confirmView.getBaseFragmentActivity(), confirmView.getBaseFragmentActivity().getString(R.string.unknown_error));
                break;
            default:
                DialogHelper.show(confirmView.getBaseFragmentActivity(), confirmView.getBaseFragmentActivity().getString(R.string.task_network_error));
                break;

        }
    }

    /**
     * When an exception is present, it is passed to the dialog helper together with the error
     * code.
     */
    public void onError(int error, Exception ex) {
        if (ex != null)
            DialogHelper.show(confirmView.getBaseFragmentActivity(), error, ex);
        else
            DialogHelper.show(confirmView.getBaseFragmentActivity(), error);
    }
}
