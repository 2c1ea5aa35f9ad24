/*
 * A MenuVisitor that enters every group and keeps each service whose getServicePropertie(key) is
 * not null, in visit order. getItem returns the same list the visitor fills, not a copy.
 */
package ru.torteza.pay.gui.menu;

import java.util.ArrayList;
import java.util.List;

import slat.model.Group;
import slat.model.MenuItem;

/**
 * Collects the services that carry the given service property.
 */
public class SearchByServicePropertieVisitor implements MenuVisitor {

    private final String key;
    private final List<MenuItem> items = new ArrayList<>();

    public SearchByServicePropertieVisitor(String key) {
        this.key = key;
    }

    @Override
    public boolean onGroup(Group group) {
        return true;
    }

    @Override
    public void onMenuItem(MenuItem item) {
        if (item.getServicePropertie(key) != null) {
            items.add(item);
        }
    }

    public List<MenuItem> getItem() {
        return items;
    }
}
