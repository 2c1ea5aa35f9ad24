package ru.torteza.input.model.advanced.messages;

import java.util.Locale;

/**
 * Holds the locale for the engine's messages.
 */
public final class B {
    private static Locale locale = Locale.getDefault();

    private B() {
    }

    public static void setLocale(Locale locale) {
        B.locale = locale;
    }
}
