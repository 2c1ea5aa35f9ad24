/*
 * Callbacks the PIN controller uses to show an error, lock the screen, report success or restore
 * typed text.
 */
package ru.torteza.pay.gui.encashment.pin;

import ru.torteza.pay.gui.IBaseView;

public interface IPinEncashmentView extends IBaseView {
    void onPinVerifyError();
    void onLockPinView();
    void onPinVerifySuccess();
    void updateCurrentPin(String currentPin);
}
