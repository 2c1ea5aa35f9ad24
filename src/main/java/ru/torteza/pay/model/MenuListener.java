package ru.torteza.pay.model;

import slat.model.MenuItem;

/**
 * Opens a service picked in a menu list.
 */
public interface MenuListener {
    void onMenuItem(MenuItem item);
}
