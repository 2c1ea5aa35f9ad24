package ru.torteza.pay.gui.pay.adv.screen;

import java.util.Map;

/**
 * Runs the current screen's action of the given type ("next", "prev" or an event's action) with
 * the values the screen adds to the data.
 */
public interface ScreenListener {

    void onAction(String actionType, Map<String, Object> data);
}
