package ru.torteza.pay.gui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.common.confirm.ConfirmController;
import ru.torteza.pay.gui.common.confirm.ConfirmFragment;
import ru.torteza.pay.gui.common.confirm.IConfirmView;

/**
 * Login form of the builds without phone authentication: login and password. The password goes
 * to the server as the confirmation code of the login (confirm request), so a success stores the
 * login, a new session token and its expiry exactly as the phone login's confirmation does.
 */
public class LoginUsernameFragment extends BaseFragment implements IConfirmView, View.OnClickListener {

    private EditText loginEditText;
    private EditText passwordEditText;
    private ConfirmController controller;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_username, container, false);
        loginEditText = (EditText) view.findViewById(R.id.login_edit_text);
        passwordEditText = (EditText) view.findViewById(R.id.password_edit_text);
        view.findViewById(R.id.signInButton).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String login = loginEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        loginEditText.setError(null);
        passwordEditText.setError(null);
        if (login.isEmpty()) {
            loginEditText.setError(getString(R.string.login_field_empty));
            loginEditText.requestFocus();
        } else if (password.isEmpty()) {
            passwordEditText.setError(getString(R.string.login_field_empty));
            passwordEditText.requestFocus();
        } else {
            Bundle args = new Bundle();
            args.putString("login", login);
            controller = new ConfirmController(args, null, this);
            controller.sendPincode(new ConfirmFragment.ConfirmListener(this, controller), password);
        }
    }
}
