package ru.torteza.pay.gui.menu;

import slat.model.Group;
import slat.model.MenuItem;

/**
 * Finds the first service with the given service id; the search stops entering groups once it
 * is found.
 */
public class SearchByIdVisitor implements MenuVisitor {

    private final int serviceId;
    private MenuItem item;

    public SearchByIdVisitor(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public boolean onGroup(Group group) {
        return item == null;
    }

    @Override
    public void onMenuItem(MenuItem menuItem) {
        if (item == null && menuItem.getSid() == serviceId) {
            item = menuItem;
        }
    }

    public MenuItem getItem() {
        return item;
    }
}
