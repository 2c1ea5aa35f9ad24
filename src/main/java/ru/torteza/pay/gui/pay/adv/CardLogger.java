/*
 * Adapts the hardware bridge Logger to the app logger, converting each message with String.valueOf
 * so a null message becomes "null".
 */
package ru.torteza.pay.gui.pay.adv;

import ru.torteza.hdwbridge.Logger;

public class CardLogger implements Logger {

    @Override
    public void info(Object message) {
        ru.torteza.pay.app.Logger.i(String.valueOf(message));
    }

    @Override
    public void error(Object message) {
        ru.torteza.pay.app.Logger.e(String.valueOf(message));
    }
}
