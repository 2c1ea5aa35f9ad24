package slat.model;

import java.util.List;

/**
 * The service menu: the root group and the hot keys.
 */
public class Menu {

    private Group group;
    private List<MenuKey> menuKeys;

    public Menu() {
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public List<MenuKey> getMenuKeys() {
        return menuKeys;
    }

    public void setMenuKeys(List<MenuKey> menuKeys) {
        this.menuKeys = menuKeys;
    }
}
