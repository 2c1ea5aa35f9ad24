package ru.torteza.pay.gui.common.registration;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.common.EntryActivity;
import ru.torteza.pay.gui.common.LoginActivity;
import ru.torteza.pay.tasks.SystemParamsTask;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.RegistrationState;

/**
 * The launcher. Without a stored session it opens the login screen, with one the entry screen
 * (which asks for the PIN and checks the session's expiry). Builds that need a registration show,
 * while nobody is logged in, the state of the sent registration or else a new registration form.
 */
public class InputActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean loggedIn = !sp.getString("password", "").isEmpty();
        boolean registration = !loggedIn && getBaseApplication().isNeedRegistration();
        // Routing finishes this screen before it is built, so it asks for no PIN itself.
        if (!registration) {
            startActivity(new Intent(getApplicationContext(), loggedIn ? EntryActivity.class : LoginActivity.class));
            finish();
        }
        super.onCreate(savedInstanceState);

        if (registration) {
            setTitle(R.string.reg_title);
            if (savedInstanceState == null) {
                String number = sp.getString("registration_pin", "");
                if (number.isEmpty()) {
                    new SystemParamsTask(this, new SystemParamsListener(this)).execute();
                } else {
                    new RegistrationStateTask(this, number, new StateListener(number)).execute();
                }
            }
        }
    }

    private class StateListener implements UniversalTaskListener<RegistrationState> {

        private final String number;

        private StateListener(String number) {
            this.number = number;
        }

        @Override
        public void onStart() {
            getProgressDialog().show();
        }

        @Override
        public void onResult(RegistrationState state) {
            getProgressDialog().dismiss();
            DialogHelper.showRegState(InputActivity.this, number, state.getStatus());
        }

        @Override
        public void onError(Exception e) {
            getProgressDialog().dismiss();
            DialogHelper.show(InputActivity.this, e);
        }

        @Override
        public void onError(int code) {
            getProgressDialog().dismiss();
            DialogHelper.show(InputActivity.this, code);
        }
    }
}
