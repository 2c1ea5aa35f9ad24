/*
 * Shows the PIN entry screen: a text field, a confirm button and a lock overlay. Views are bound
 * before the controller is created, because its constructor may call updateCurrentPin or
 * onLockPinView at once. A confirm click passes the typed text to the controller, and any edit
 * clears the error. On success it opens AddEncashmentActivity with a new AddEncashmentFragment on
 * the back stack.
 */
package ru.torteza.pay.gui.encashment.pin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.encashment.add.AddEncashmentActivity;
import ru.torteza.pay.gui.encashment.add.AddEncashmentFragment;
import ru.torteza.pay.util.FragmentUtilsV2;

public class PinEncashmentFragment extends BaseFragment implements IPinEncashmentView, View.OnClickListener, TextWatcher {
    private View confirm;
    private View lockView;
    private EditText pinView;
    private PinEncashmentController controller;

    public static Fragment newInstace() {
        return new PinEncashmentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.frag_encash_pin, container, false);
        confirm = rootView.findViewById(R.id.confirm_pin);
        confirm.setOnClickListener(this);
        pinView = (EditText) rootView.findViewById(R.id.pin_edit_text);
        pinView.addTextChangedListener(this);
        lockView = rootView.findViewById(R.id.pin_lock_view);
        // Setting a click listener makes the overlay clickable, so it takes taps that would
        // otherwise reach the views beneath. onClick ignores its id.
        lockView.setOnClickListener(this);
        // Created last because its constructor calls back into these views.
        controller = new PinEncashmentController(this, savedInstanceState);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_pin) {
            // Only the confirm button acts. Taps on the lock overlay fall through without effect.
            controller.checkPin(pinView.getText().toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initBaseMenu(false, getString(R.string.pin_title), null, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPinVerifyError() {
        pinView.setError(getString(R.string.pin_error));
    }

    @Override
    public void onLockPinView() {
        pinView.setError(null);
        // Detaching the listener stops confirm from working. Nothing here restores it, so the lock
        // lasts until the fragment is rebuilt.
        confirm.setOnClickListener(null);
        lockView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPinVerifySuccess() {
        pinView.setError(null);
        FragmentUtilsV2.openNextViewUseStack(getBaseFragmentActivity(),
                AddEncashmentActivity.class, new AddEncashmentFragment());
    }

    @Override
    public void updateCurrentPin(String currentPin) {
        // Setting the text fires onTextChanged, which clears any error.
        pinView.setText(currentPin);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //NO OP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clears the error as soon as the user edits the PIN.
        pinView.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
        //NO OP
    }
}
