/*
 * A MenuVisitor that enters every group and collects services whose main or localized name
 * contains the search text. Both sides are lowercased with the default locale, so case does not
 * matter.
 */
package ru.torteza.pay.gui.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import slat.model.Group;
import slat.model.MenuItem;

/**
 * Collects the services whose name, in any language, contains the text (ignoring case).
 */
public class SearchVisitor implements MenuVisitor {

    private final String text;
    private final List<MenuItem> items = new ArrayList<>();

    public SearchVisitor(String text) {
        this.text = text.toLowerCase(Locale.getDefault());
    }

    @Override
    public boolean onGroup(Group group) {
        return true;
    }

    @Override
    public void onMenuItem(MenuItem item) {
        // An item is added at most once: a match on the main name skips the locales, and the
        // locale loop stops at the first hit.
        if (matches(item.getName())) {
            items.add(item);
        } else if (item.getLocales() != null) {
            for (slat.model.Locale locale : item.getLocales().values()) {
                if (locale != null && matches(locale.getName())) {
                    items.add(item);
                    break;
                }
            }
        }
    }

    private boolean matches(String name) {
        return name != null && name.toLowerCase(Locale.getDefault()).contains(text);
    }

    public List<MenuItem> getItems() {
        return items;
    }
}
