package ru.torteza.pay.gui.listeners;

/**
 * Told when the hosting activity handles the back key.
 */
public interface BackPressedListener {
    void onBackPressed();
}
