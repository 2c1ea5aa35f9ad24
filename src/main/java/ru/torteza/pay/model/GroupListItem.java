package ru.torteza.pay.model;

import slat.model.Group;
import slat.model.Locale;

/**
 * A menu group row, shown by its name in the given language (the plain name when the group has
 * none in it).
 */
public class GroupListItem implements ListItem {

    private final Group group;
    private final GroupListener listener;
    private final String lang;

    public GroupListItem(Group group, GroupListener listener, String lang) {
        this.group = group;
        this.listener = listener;
        this.lang = lang;
    }

    @Override
    public void process() {
        listener.onGroup(group);
    }

    @Override
    public String toString() {
        Locale locale = group.getLocales() != null ? group.getLocales().get(lang) : null;
        return locale != null && locale.getName() != null ? locale.getName() : group.getName();
    }
}
