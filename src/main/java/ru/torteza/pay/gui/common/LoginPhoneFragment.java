/*
 * Collects a phone login, an agreement tick and optional subagent details, checks them, and sends
 * them as an Auth request through AuthTask. The sign-in button runs checkCorrect first. If it
 * returns a view, that view gets focus and nothing is sent. Otherwise the Auth is built and the
 * task is started with a flag taken from the registration layout's visibility.
 * LocalAuthTaskListener drives the activity's progress dialog and turns the result code into a
 * message dialog, into showing the registration layout, or into ConfirmFragment with the
 * digit-only login. The spinner position decides which subagent field is shown, checked and sent.
 */
package ru.torteza.pay.gui.common;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.Scanner;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.common.confirm.ConfirmFragment;
import ru.torteza.pay.gui.edit.IFormatter;
import ru.torteza.pay.gui.edit.MaskFormatter;
import ru.torteza.pay.gui.edit.MaskedEditText;
import ru.torteza.pay.gui.pay.DigitalFilter;
import ru.torteza.pay.tasks.AuthTask;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.Auth;
import slat.model.AuthState;

public class LoginPhoneFragment extends BaseFragment {

    private Spinner typeSpinner;
    private MaskedEditText subPhone;
    private EditText subParams;

    private MaskedEditText loginEditText;
    private String phoneMask;
    /**
     * Regular expression that a whole number must match; it is applied to both the login and the
     * subagent phone.
     */
    private String matches;
    private BaseFragmentActivity baseFragmentActivity;
    /**
     * Made visible only by a result with code 5. Its visibility is passed as the last AuthTask
     * argument, so it carries that answer into the next sign-in.
     */
    private View regitrationLayout;
    private CheckBox agreement;
    private CheckBox checkSub;


    /**
     * Spinner positions; the registration type sent in Auth is the position plus one.
     */
    private static final int SUB_PHONE = 0;
    private static final int SUB_ACCOUNT = 1;
    private static final int SUB_ID = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_login_phone, container, false);

        phoneMask = getBaseApplication().getMaskPhone();
        matches = getBaseApplication().getMatches();

        Logger.i("Use params: phone mask = " + phoneMask + "; match = " + matches);

        // Each masked field gets its own MaskFormatter, built from the same parameters and the
        // same application mask.
        IFormatter.MaskedEditTextParams maskedEditTextParams = new IFormatter.MaskedEditTextParams(10, true);
        MaskFormatter maskFormatter = new MaskFormatter(maskedEditTextParams, phoneMask);

        // The host activity must be a LoginActivity or this cast throws; the stored reference is
        // used later by the task listener for the progress dialog.
        baseFragmentActivity =  (LoginActivity) getActivity();

        loginEditText = (MaskedEditText) view.findViewById(R.id.loginEditText);
        loginEditText.setParams(maskFormatter, new InputFilter[]{new DigitalFilter()}, null);

        subPhone = (MaskedEditText) view.findViewById(R.id.subPhone);
        subPhone.setParams(new MaskFormatter(maskedEditTextParams, phoneMask)
                , new InputFilter[]{new DigitalFilter()}, null);

        subParams = (EditText) view.findViewById(R.id.subParams);


        typeSpinner = (Spinner) view.findViewById(R.id.typeSpinner);
        typeSpinner.setOnItemSelectedListener(new ChangeTypeAdapter());

        TextView agreementText = (TextView) view.findViewById(R.id.agreementText);
        agreementText.setPaintFlags(agreementText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The asset is read line by line and the lines are joined with no separator
                // between them; an IOException is only logged and no dialog appears.
                try (Scanner scanner = new Scanner(getActivity().getAssets().open("agreement.txt"))) {

                    StringBuilder stringBuilder = new StringBuilder();

                    while (scanner.hasNext()) {
                        stringBuilder.append(scanner.nextLine());
                    }

                    scanner.close();

                    DialogHelper.Builder builder = new DialogHelper.Builder(getBaseFragmentActivity());
                    builder.setTitle(R.string.login_agreement);
                    builder.setMessage(stringBuilder.toString());
                    builder.setNeutralButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                        @Override
                                public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();

                } catch (IOException e) {
                    Logger.e("ERROR open agreement.txt", e);
                }
            }
        });


        checkSub = (CheckBox) view.findViewById(R.id.checkSub);
        regitrationLayout = view.findViewById((R.id.registration_layout));

        agreement = (CheckBox) view.findViewById(R.id.checkAgreement);
        // Ticking or unticking the box removes the error that checkCorrect set on it.
        agreement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                agreement.setError(null);
            }
        });
        agreement.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Touch-mode focusability is turned on only by checkCorrect so that requestFocus
                // can reach the box; it is turned off again on the next focus change so later taps
                // just toggle it.
                agreement.setFocusableInTouchMode(false);
                agreement.setError(null);
            }
        });


        checkSub.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only the visibility of the subagent section follows the box; typed values are
                // kept and are read only while the box is ticked.
                if (checkSub.isChecked()) {
                    view.findViewById(R.id.registration_subagent_layout).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.registration_subagent_layout).setVisibility(View.GONE);
                }
            }
        });

        Button signInButton = (Button) view.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(new SignInClickSingIn());

        return view;
    }

    /**
     * Sends the login as digits only and the registration id, with null passed as 0, to
     * ConfirmFragment, which takes over the fragment_login_main_content container.
     */
    private void confirm(Short idRequest) {
        Bundle arguments = new Bundle();
        arguments.putString("login", clearPhoneMask(loginEditText.getText().toString()));
        arguments.putShort("id_request", idRequest != null ? idRequest : 0);

        FragmentUtilsV2.replaceFragmentWithStack(getBaseFragmentActivity(),
                new ConfirmFragment(),
                R.id.fragment_login_main_content,
                arguments);

    }


    /**
     * Removes every non-digit, for example "(123) 45-6" becomes "123456"; null is returned
     * unchanged.
     */
    private String clearPhoneMask(String value) {
        return value != null ? value.replaceAll("\\D+","") : value;
    }

    public class ChangeTypeAdapter implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Choosing account or id empties the text field and sets its keyboard to text or
            // numbers; choosing phone keeps what was typed in subPhone.
            switch (position) {
                case SUB_PHONE:
                    subPhone.setVisibility(View.VISIBLE);
                    subParams.setVisibility(View.GONE);
                    break;
                case SUB_ACCOUNT:
                    subPhone.setVisibility(View.GONE);
                    subParams.setVisibility(View.VISIBLE);
                    subParams.setText("");
                    subParams.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case SUB_ID:
                    subPhone.setVisibility(View.GONE);
                    subParams.setVisibility(View.VISIBLE);
                    subParams.setText("");
                    subParams.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;

                default:
                    break;
            }


            // Repeats the visibility choice, so any position other than 0 shows the text field.
            if (position == SUB_PHONE) {
                subPhone.setVisibility(View.VISIBLE);
                subParams.setVisibility(View.GONE);
            } else {
                subPhone.setVisibility(View.GONE);
                subParams.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    private class SignInClickSingIn implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            autRegClick();
        }

    }

    /**
     * Validation runs first and marks every failing field; the request is built only when all
     * checks pass.
     */
    private void autRegClick() {
        View focusView = checkCorrect();
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            Auth auth = new Auth();
            auth.setLogin(clearPhoneMask(loginEditText.getText().toString()));
            auth.setLocaleCode(getBaseApplication().getAppLocale().getLanguage());

            if (checkSub.isChecked()) {
                // For example, the account entry at position 1 sends registration type 2; a phone
                // subagent is sent as digits only, while account or id text is sent as typed.
                auth.setRegistrationType(typeSpinner.getSelectedItemPosition() + 1);

                switch (typeSpinner.getSelectedItemPosition()) {
                    case SUB_PHONE:
                        auth.setSubagent(clearPhoneMask(subPhone.getText().toString()));
                        break;
                    case SUB_ACCOUNT:
                    case SUB_ID:
                        auth.setSubagent(subParams.getText().toString());
                        break;

                    default:
                        break;
                }
            }

            // The last argument is true only after a code-5 result has revealed the registration
            // layout.
            AuthTask authTask = new AuthTask(new LocalAuthTaskListener(), auth, regitrationLayout.getVisibility() == View.VISIBLE);
            authTask.execute();
        }
    }

    /**
     * Returns the view to focus, or null when all checks pass. Every check runs, so all errors
     * appear at once. A later failing check overwrites focusView, so the subagent field wins over
     * the agreement, and the agreement wins over the login. The regex is applied to the
     * formatter's value rather than the displayed text.
     */
    private View checkCorrect() {
        View focusView = null;

        loginEditText.setError(null);
        String number = loginEditText.getValue();
        Logger.i("number = " + number);

        if (!number.matches(matches)) {
            focusView = loginEditText;
            loginEditText.setError(getString(R.string.prov_mobile_number_error));
        }

        if (!agreement.isChecked()) {
            focusView = agreement;
            agreement.setFocusableInTouchMode(true);
            // Focus is requested before setError because the focus listener clears the error; in
            // the other order the message just set would be removed.
            agreement.requestFocus();
            agreement.setError(getString(R.string.login_not_agreement));
        }

        if (checkSub.isChecked()) {

            switch (typeSpinner.getSelectedItemPosition()) {
                case SUB_PHONE:
                    number = subPhone.getValue();
                    Logger.i("number = " + number);

                    if (!number.matches(matches)) {
                        focusView = subPhone;
                        subPhone.setError(getString(R.string.prov_mobile_number_error));
                    }
                    break;
                case SUB_ACCOUNT:
                case SUB_ID:
                    // Only empty input is rejected; any non-empty text passes.
                    if ("".equals(subParams.getText().toString()) || subParams.getText().toString().length() == 0) {
                        focusView = subParams;
                        subParams.setError(getString(R.string.prov_mobile_number_error));
                    }
                    break;

                default:
                    break;
            }

        }
        return focusView;
    }

    /**
     * The progress dialog is touched only while the fragment is added, so a late callback does not
     * use a detached fragment; the error dialogs in onError are shown either way.
     */
    private class LocalAuthTaskListener implements AuthTask.AuthTaskListener {

        @Override
        public void onStart() {
            if (isAdded()) {
                baseFragmentActivity.getProgressDialog().show();
            }
        }

        @Override
        public void onResult(AuthState result) {
            if (isAdded()) {
                if (isAdded()) {
                    baseFragmentActivity.getProgressDialog().dismiss();
                }
                Logger.e("AuthState = " + result);

                // Codes 0 and 1 both go on to confirmation with the registration id. Code 5 only
                // reveals the registration section so the user can fill it in and sign in again.
                // Unknown codes give no feedback.
                switch (result.getCode()) {
                    case 0:
                    case 1:
                        confirm(result.getRegistrationId());
                        break;
                    // Регистрация не подтверждена
                    case 2:
                        DialogHelper.show(getBaseFragmentActivity(), getString(R.string.registration_not_confirmed));
                        break;
                    // Неправильные данные
                    case 3:
                        DialogHelper.show(getBaseFragmentActivity(),getString(R.string.invalid_data_sent));
                        break;
                    case 4:
                        DialogHelper.show(getBaseFragmentActivity(), getString(R.string.subagent_not_found));
                        break;
                    case 5:
                        regitrationLayout.setVisibility(View.VISIBLE);
                        break;
                    // Агент создан
                    case 6:
                        DialogHelper.show(getBaseFragmentActivity(), getString(R.string.agent_created));
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onError(int id) {
            if (isAdded()) {
                baseFragmentActivity.getProgressDialog().dismiss();
            }
            DialogHelper.show(baseFragmentActivity, id);
        }

        @Override
        public void onError(Exception e) {
            if (isAdded()) {
                baseFragmentActivity.getProgressDialog().dismiss();
            }
            DialogHelper.show(baseFragmentActivity, R.string.task_network_error, e);
        }
    }
}
