package ru.torteza.pay.model;

import slat.model.Locale;
import slat.model.MenuItem;

/**
 * A service row, shown by its name in the given language (the plain name when the service has
 * none in it).
 */
public class MenuListItem implements ListItem {

    private final MenuItem item;
    private final MenuListener listener;
    private final String lang;

    public MenuListItem(MenuItem item, MenuListener listener, String lang) {
        this.item = item;
        this.listener = listener;
        this.lang = lang;
    }

    public MenuItem getItem() {
        return item;
    }

    @Override
    public void process() {
        listener.onMenuItem(item);
    }

    @Override
    public String toString() {
        Locale locale = item.getLocale(lang);
        return locale != null && locale.getName() != null ? locale.getName() : item.getName();
    }
}
