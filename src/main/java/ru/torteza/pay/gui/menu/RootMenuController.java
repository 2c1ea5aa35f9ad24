package ru.torteza.pay.gui.menu;

import ru.torteza.pay.app.BaseApplication;

import slat.model.Group;
import slat.model.MenuItem;
import slat.model.References;

/**
 * Finds the group a root menu screen shows and loads the menu from the server.
 */
public class RootMenuController {

    /**
     * The menu's root group for -1, else the group with that id anywhere in the menu; null while
     * no menu is loaded or no group has the id.
     */
    public Group getGroup(BaseApplication application, final int idItem) {
        References references = application.getReferences();
        if (references == null || references.getMenu() == null || references.getMenu().getGroup() == null) {
            return null;
        }
        Group root = references.getMenu().getGroup();
        if (idItem == -1) {
            return root;
        }
        final Group[] found = new Group[1];
        MenuUtils.process(root, new MenuVisitor() {
            @Override
            public boolean onGroup(Group group) {
                if (found[0] == null && group.getId() == idItem) {
                    found[0] = group;
                }
                return found[0] == null;
            }

            @Override
            public void onMenuItem(MenuItem item) {
            }
        });
        return found[0];
    }

    public void startLoadMenuTask(RootMenuFragment fragment) {
        new MenuTask(fragment).execute();
    }
}
