package ru.torteza.pay.gui.pay.adv.screen;

import android.app.Activity;

/**
 * Input screen of a scenario that asks for digits (an account, a card number).
 */
public class DigitalScreen extends InputScreen {

    public DigitalScreen(Activity activity, ScreenListener listener) {
        super(activity, listener, true);
    }
}
