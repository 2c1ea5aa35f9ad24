package ru.torteza.pay.gui.pay.adv.screen;

import android.app.Activity;

/**
 * Input screen of a scenario with text inputs, each with the keyboard of its field.
 */
public class LetterScreen extends InputScreen {

    public LetterScreen(Activity activity, ScreenListener listener) {
        super(activity, listener, false);
    }
}
