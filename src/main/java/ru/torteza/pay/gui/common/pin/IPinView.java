/*
 * Operations PinController calls to show entry, errors, lock state and countdown, to leave the
 * session, and to reach stored counters.
 */
package ru.torteza.pay.gui.common.pin;

import android.content.SharedPreferences;

import ru.torteza.pay.gui.IBaseView;

public interface IPinView extends IBaseView {
    void updateView(String pin);
    void pinError();
    void lockPin();
    void unlockPin();
    void updateTimer(short time);
    void correctPin();
    void logout(boolean showToast);
    SharedPreferences getSharedPreferences();
}
