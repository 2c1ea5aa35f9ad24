package ru.torteza.pay.gui.payments;

/**
 * A screen that shows whether a queue task for it is running.
 */
public interface ProgressView {

    void showProgress(boolean show);
}
