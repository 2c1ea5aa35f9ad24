package ru.torteza.pay.gui.menu;

import slat.model.Group;
import slat.model.MenuItem;

/**
 * Visits a menu tree with MenuUtils.process; a group is entered only when onGroup returns true.
 */
public interface MenuVisitor {
    boolean onGroup(Group group);

    void onMenuItem(MenuItem item);
}
