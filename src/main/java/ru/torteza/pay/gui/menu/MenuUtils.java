/*
 * Walks a menu tree depth-first for a visitor. A null group or visitor throws. Each child group
 * goes to onGroup and is entered only when that returns true; a group's own items go to onMenuItem
 * after all its child groups.
 */
package ru.torteza.pay.gui.menu;

import slat.model.Group;
import slat.model.MenuItem;

public class MenuUtils {

    private MenuUtils() {
    }

    public static void process(Group group, MenuVisitor visitor) {
        if (group == null) {
            throw new NullPointerException("Group must be specify");
        }

        if (visitor == null) {
            throw new NullPointerException("MenuVisitor must be specify");
        }

        if (group.getGroups() != null) {
            for (Group g : group.getGroups()) {
                if (visitor.onGroup(g)) {
                    process(g, visitor);
                }
            }
        }

        if (group.getMenuItems() != null) {
            for (MenuItem menuItem : group.getMenuItems()) {
                visitor.onMenuItem(menuItem);
            }
        }
    }

}
