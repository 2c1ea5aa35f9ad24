package ru.torteza.pay.gui.pay.adv.screen;

/**
 * What the Next menu item, Back and Home do on the screen shown.
 */
public interface Navigable {

    boolean isShowNext();

    void next();

    void prev();

    void exit();
}
