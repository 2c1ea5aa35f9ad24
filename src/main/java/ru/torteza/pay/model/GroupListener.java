package ru.torteza.pay.model;

import slat.model.Group;

/**
 * Opens a menu group picked in a list.
 */
public interface GroupListener {
    void onGroup(Group group);
}
