/*
 * onCreateView builds a ConfirmController from the arguments and any saved state. Tapping the
 * button checks the code and hands it to the controller together with a ConfirmListener. The
 * nested listener ties the task's progress and result to a login fragment; LoginUsernameFragment
 * uses it the same way.
 */
package ru.torteza.pay.gui.common.confirm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.tasks.UniversalTaskListener;

/**
 * Second step of the phone login: the code sent by SMS is entered and confirmed. Arguments:
 * "login" and "id_request" (short, 0 when none).
 */
public class ConfirmFragment extends BaseFragment implements IConfirmView, View.OnClickListener {

    private ConfirmController controller;
    private EditText codeEditText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm, container, false);
        codeEditText = (EditText) view.findViewById(R.id.confirm_code);
        TextView login = (TextView) view.findViewById(R.id.confirm_login);
        if (getArguments() != null) {
            login.setText(getArguments().getString("login"));
        }
        view.findViewById(R.id.confirm_button).setOnClickListener(this);
        // A new controller is made each time the view is built, and it receives savedInstanceState
        // so it can take up what it stored before.
        controller = new ConfirmController(getArguments(), savedInstanceState, this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller adds its own state to outState, and the next onCreateView passes that
        // bundle back to a new controller.
        controller.onSavedInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // The code is trimmed, so input of spaces only counts as empty.
        String code = codeEditText.getText().toString().trim();
        if (code.isEmpty()) {
            codeEditText.setError(getString(R.string.confirm_code_empty));
            codeEditText.requestFocus();
        } else {
            // This clears any error left from an earlier empty attempt before sending.
            codeEditText.setError(null);
            controller.sendPincode(new ConfirmListener(this, controller), code);
        }
    }

    /**
     * The confirm request's listener of a login screen: progress while it runs, then the
     * controller's answer; the screen closes once the user is in.
     */
    public static class ConfirmListener implements UniversalTaskListener<Integer> {
        /**
         * The fragment supplies the progress dialog and the activity to finish.
         */
        private final BaseFragment fragment;
        private final ConfirmController controller;

        public ConfirmListener(BaseFragment fragment, ConfirmController controller) {
            this.fragment = fragment;
            this.controller = controller;
        }

        @Override
        public void onStart() {
            // The dialog is shown only while the fragment is attached; the dismiss calls below
            // have no such check.
            if (fragment.isAdded()) {
                fragment.getProgressDialog().show();
            }
        }

        @Override
        public void onResult(Integer result) {
            fragment.getProgressDialog().dismiss();
            // The controller decides what each result code means to the user.
            controller.onResult(result);
            // The entry screen is open now; the login screens are left behind.
            if (result == 0) {
                fragment.getBaseFragmentActivity().finish();
            }
        }

        @Override
        public void onError(Exception e) {
            fragment.getProgressDialog().dismiss();
            // A thrown exception is reported as a network error, with the exception passed along.
            controller.onError(R.string.task_network_error, e);
        }

        @Override
        public void onError(int code) {
            fragment.getProgressDialog().dismiss();
            // An error code from the server goes to the controller as it is, with no exception.
            controller.onError(code, null);
        }
    }
}
