/*
 * Serializable node of the menu tree. Its groups list holds child Group objects, so nesting can go
 * to any depth, and menuItems holds the items at this level.
 */
package slat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A service menu group: sub-groups and menu items, with localized names. A name starting with
 * "#" is hidden from the menu.
 */
public class Group implements Serializable {

    static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String logo;
    /**
     * Starts as an empty list and has no setter, so callers add sub-groups through the list that
     * getGroups returns.
     */
    private List<Group> groups = new ArrayList<Group>();
    private List<MenuItem> menuItems;
    private Map<String, Locale> locales;

    public Group() {
    }

    /**
     * Sets only name and logo. The id stays 0, and menuItems and locales stay null until their
     * setters are called.
     */
    public Group(String name, String logo) {
        this.name = name;
        this.logo = logo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public Map<String, Locale> getLocales() {
        return locales;
    }

    public void setLocales(Map<String, Locale> locales) {
        this.locales = locales;
    }
}
