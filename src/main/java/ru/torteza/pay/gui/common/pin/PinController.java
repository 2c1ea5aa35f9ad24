/*
 * Checks an entered PIN against the expected one and enforces a lockout whose counters live in the
 * view's SharedPreferences under pin_try_count, pin_lock_count and pin_lock. The expected PIN and
 * the last entered PIN sit in a PinModel, which the host must save through onSaveInstanceState so
 * that a recreated controller can restore it. A wrong PIN counts up tries, locks input for 30
 * seconds after enough tries, and logs out after enough locks; a correct PIN clears all three
 * values.
 */
package ru.torteza.pay.gui.common.pin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import ru.torteza.pay.util.Utils;

public class PinController {

    private static final String PIN_MODEL_TAG = "pin_model_tag";

    private PinModel model;
    private IPinView view;

    public PinController(IPinView view, Bundle bundle, Bundle savedInstanceState) {
        this.view = view;
        // A restored model takes precedence over the arguments, and its last entered PIN is pushed
        // back into the view.
        if (savedInstanceState != null && savedInstanceState.containsKey(PIN_MODEL_TAG)) {
            model = savedInstanceState.getParcelable(PIN_MODEL_TAG);
        }
        if (model == null) {
            model = new PinModel();
            if (bundle != null && bundle.containsKey("pin")) {
                model.setValidPin(bundle.getString("pin"));
            } else {
                // Without a saved model, the arguments must carry the expected PIN under "pin";
                // otherwise construction fails.
                throw new IllegalArgumentException("CORRECT pin is not set!");
            }
        } else {
            view.updateView(model.getCurrentPin());
        }
        initView();
    }

    private void initView() {
        // The lock flag persists across recreation, so a screen opened while locked starts a fresh
        // 30-second timer.
        if (view.getSharedPreferences().getBoolean("pin_lock", false)) {
            startLockTimer();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(PIN_MODEL_TAG, model);
    }

    private void startLockTimer() {
        view.lockPin();
        new CountDownTimer(30000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The division truncates: for example, 29500 ms left shows 29.
                view.updateTimer((short) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the view is no longer added, the flag is not cleared, so the next creation
                // locks again.
                if (view.isAdded()) {
                    SharedPreferences sp = view.getSharedPreferences();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("pin_lock", false);
                    editor.apply();
                    view.unlockPin();
                }
            }
        }.start();
    }

    public void checkPin(String enteredPin) {
        // Stored before matching so the entered value is part of the saved state.
        model.setCurrentPin(enteredPin);
        if (Utils.pinMatches(model.getValidPin(), model.getCurrentPin())) {
            correctPin();
        } else {
            view.pinError();
            SharedPreferences sp = view.getSharedPreferences();
            SharedPreferences.Editor editor = sp.edit();
            // Reads go through sp, so they see the values stored before this call; edits take
            // effect only at apply. Wrong entries raise tries from 0 up to 4, and the fifth wrong
            // entry in a row finds 4 > 3, resets tries to 0 and locks.
            if (sp.getInt("pin_try_count", 0) > 3) {
                editor.putInt("pin_try_count", 0);
                // Locks use the same threshold: four locks raise the count to 4, and the fifth
                // lock trigger logs out instead and clears both the count and the lock flag.
                if (sp.getInt("pin_lock_count", 0) > 3) {
                    editor.putInt("pin_lock_count", 0);
                    editor.putBoolean("pin_lock", false);
                    view.logout(true);
                } else {
                    editor.putInt("pin_lock_count", sp.getInt("pin_lock_count", 0) + 1);
                    editor.putBoolean("pin_lock", true);
                    startLockTimer();
                }
            } else {
                editor.putInt("pin_try_count", sp.getInt("pin_try_count", 0) + 1);
            }
            editor.apply();
        }
    }

    private void correctPin() {
        SharedPreferences sp = view.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("pin_try_count", 0);
        editor.putInt("pin_lock_count", 0);
        editor.putBoolean("pin_lock", false);
        editor.apply();
        view.correctPin();
    }
}
