package slat.model;

import java.util.Map;

/**
 * A menu key (hot key panel entry): the menu item or service group it opens, its name and logo
 * with localized names, flags and the sort order (the menu page) it belongs to.
 */
public class MenuKey {

    private int idMenuItem;
    private Integer idServiceGroup;
    private String name;
    private String logo;
    private Map<String, MenuKeyLang> langs;
    private short flags;
    private short sortOrder;

    public MenuKey(int idMenuItem, int idServiceGroup, String name, String logo, Map<String, MenuKeyLang> langs,
            short flags, short sortOrder) {
        this.idMenuItem = idMenuItem;
        this.idServiceGroup = idServiceGroup;
        this.name = name;
        this.logo = logo;
        this.langs = langs;
        this.flags = flags;
        this.sortOrder = sortOrder;
    }

    public int getIdMenuItem() {
        return idMenuItem;
    }

    public Integer getIdServiceGroup() {
        return idServiceGroup;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public Map<String, MenuKeyLang> getLangs() {
        return langs;
    }

    public short getFlags() {
        return flags;
    }

    public short getSortOrder() {
        return sortOrder;
    }
}
