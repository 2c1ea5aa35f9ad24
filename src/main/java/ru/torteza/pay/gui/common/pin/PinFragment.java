/*
 * Presents the PIN entry screen and acts as the view for PinController, which it creates in
 * onCreateView and saves through onSaveInstanceState. The accept button passes the typed PIN to
 * the controller, and the exit button asks for confirmation before logging out. A correct PIN
 * finishes the host activity. A logout clears user data and restarts at the login screen in a
 * fresh task.
 */
package ru.torteza.pay.gui.common.pin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.common.LoginActivity;

public class PinFragment extends BaseFragment implements IPinView, View.OnClickListener {

    private PinController controller;
    private TextView timerView;
    private EditText pinEditText;
    private Button enterButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_pin, container, false);
        timerView = (TextView) view.findViewById(R.id.timer_text);
        pinEditText = (EditText) view.findViewById(R.id.pin_edit_text);
        enterButton = (Button) view.findViewById(R.id.accept);
        enterButton.setOnClickListener(this);

        View exitButton = view.findViewById(R.id.exit);
        exitButton.setOnClickListener(this);

        // Built after the widget fields are set, because the controller may call updateView and
        // lockPin at once. It needs the expected PIN in the arguments or it throws.
        controller = new PinController(this, getArguments(), savedInstanceState);

        // Asks the window to show the soft keyboard on entry.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.pin_title);
        initBaseMenu(true, getString(R.string.pin_title), null, null);
        if (getBaseFragmentActivity().getSupportActionBar() != null) {
            // The action bar gets no up button on this screen.
            getBaseFragmentActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, the controller's model is lost on recreation and the new controller falls
        // back to the arguments.
        controller.onSaveInstanceState(outState);
    }

    @Override
    public void updateView(String currentPin) {
        pinEditText.setText(currentPin);
    }

    @Override
    public void pinError() {
        pinEditText.setError(getString(R.string.pin_error));
    }

    @Override
    public void lockPin() {
        enterButton.setEnabled(false);
        pinEditText.setEnabled(false);
        timerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void unlockPin() {
        enterButton.setEnabled(true);
        pinEditText.setEnabled(true);
        timerView.setVisibility(View.GONE);
    }

    @Override
    public void updateTimer(short tick) {
        // Timer ticks can arrive after the activity is gone or finishing, and they are ignored
        // then.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // For example, tick 12 is passed as "12" into the limit_attempts format string.
            timerView.setText(String.format(getString(R.string.limit_attempts), String.valueOf(tick)));
        }
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        // Uses the application's default preferences, so the attempt counters are shared by every
        // instance of this screen and kept across app restarts.
        return PreferenceManager.getDefaultSharedPreferences(getBaseApplication());
    }

    @Override
    public void correctPin() {
        getBaseApplication().appIsInit();
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard that the soft input mode opened before the activity finishes.
        im.hideSoftInputFromWindow(pinEditText.getWindowToken(), 0);
        getActivity().finish();
    }

    @Override
    public void logout(boolean showToast) {
        if (showToast) {
            Toast.makeText(getActivity(), R.string.max_limit_attempts, Toast.LENGTH_LONG).show();
        }
        getBaseApplication().clearUserData();
        Intent entryIntent = new Intent(getBaseApplication(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the existing task's activities, so the login
        // screen starts a fresh task.
        entryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(entryIntent);
        getBaseFragmentActivity().finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.accept) {
            // While locked, the accept button is disabled, so no check arrives from it.
            controller.checkPin(pinEditText.getText().toString());
        } else if (v.getId() == R.id.exit) {
            DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
            builder.setTitle(R.string.attention);
            builder.setMessage(R.string.entry_logout_message);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A voluntary logout, so the max-attempts toast is not shown.
                    logout(false);
                }
            });
            // No listener is given for No, so declining leaves the PIN screen as it was.
            builder.setNegativeButton(android.R.string.no, null);
            builder.show();
        }
    }
}
