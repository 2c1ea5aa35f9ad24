/*
 * Compares a typed encashment PIN with one read from the dealer properties and locks the view
 * after repeated failures. The attempt count and lock time live in the default shared preferences,
 * so they outlast the screen. The PinModel is restored from the saved state bundle when present.
 * Each checkPin increments the count before comparing. Success resets the count, and failure
 * re-runs the lock check. At a count of 3 the view is locked, the count is reset to 0 and the time
 * is stamped. Later checks within an hour of that stamp lock the view again.
 */
package ru.torteza.pay.gui.encashment.pin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Date;

import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.common.pin.PinModel;

public class PinEncashmentController {
    private IPinEncashmentView view;

    private static final String PIN_ENCASH_MODEL = "pin_encash_model";
    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long MAX_LOCK_PERIOD = 3600 * 1000;
    public static final String PIN_ENCASH_PIN_TAG = "mobile.inkass.pin";

    private PinModel model;

    public PinEncashmentController(IPinEncashmentView view, Bundle savedInstanceState) {
        this.view = view;
        if (savedInstanceState != null && savedInstanceState.containsKey(PIN_ENCASH_MODEL)) {
            model = savedInstanceState.getParcelable(PIN_ENCASH_MODEL);
        }
        if (model == null) {
            model = new PinModel();
            try {
                // A NullPointerException from any null link in this chain is caught and logged, so
                // no valid PIN is set.
                model.setValidPin((String) view.getBaseFragment().getApplication().getReferences().getDealer()
                        .getProperties().get(PIN_ENCASH_PIN_TAG));
            } catch (NullPointerException e) {
                Logger.e("Cant find pin in references");
            }
        } else {
            view.updateCurrentPin(model.getCurrentPin());
        }
        checkViewLock();
    }

    private void checkViewLock() {
        SharedPreferences sp = getSharedPreferences();
        int count = sp.getInt("pin_encash_try_count", 0);
        long lockTime = sp.getLong("pin_encash_lock_time", 0);
        // Trace: the third wrong PIN makes the count 3, so the view is locked, the count goes back
        // to 0 and now is stamped. A controller built within 3,600,000 ms of that stamp takes the
        // else branch and locks again.
        if (count >= 3) {
            view.onLockPinView();
            setAndCommitTryPreference(0);
            setNowLockTime();
        } else if (new Date().getTime() < MAX_LOCK_PERIOD + lockTime) {
            view.onLockPinView();
        }
    }

    private void incrementTry() {
        int count = getSharedPreferences().getInt("pin_encash_try_count", 0);
        count++;
        setAndCommitTryPreference(count);
    }

    public void checkPin(String pin) {
        model.setCurrentPin(pin);
        // Counted before the comparison, so a correct PIN also writes the count once before it is
        // reset.
        incrementTry();
        if (model.getValidPin().equals(model.getCurrentPin())) {
            setAndCommitTryPreference(0);
            view.onPinVerifySuccess();
        } else {
            view.onPinVerifyError();
            checkViewLock();
        }
    }

    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(view.getBaseFragmentActivity());
    }

    private SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferences().edit();
    }

    private void setAndCommitTryPreference(int count) {
        SharedPreferences.Editor edt = getSharedPreferencesEditor();
        edt.putInt("pin_encash_try_count", count);
        // commit writes synchronously, so the next getInt reads the new count.
        edt.commit();
    }

    private void setNowLockTime() {
        SharedPreferences.Editor edt = getSharedPreferencesEditor();
        edt.putLong("pin_encash_lock_time", new Date().getTime());
        edt.commit();
    }
}
