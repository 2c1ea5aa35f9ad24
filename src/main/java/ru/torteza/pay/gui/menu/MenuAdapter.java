/*
 * Shows menu items as list rows; the inherited ArrayAdapter puts each item's toString into
 * menu_item_name, and getView then adds a group icon after the name for group items.
 */
package ru.torteza.pay.gui.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.model.GroupListItem;
import ru.torteza.pay.model.ListItem;

/**
 * Rows of a service menu: groups, marked as such, and services, by their names.
 */
public class MenuAdapter extends ArrayAdapter<ListItem> {

    public MenuAdapter(BaseFragmentActivity activity, List<ListItem> items) {
        super(activity, R.layout.layout_menu_item, R.id.menu_item_name, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView name = (TextView) view.findViewById(R.id.menu_item_name);
        // Set on every bind, with 0 meaning no icon, because a recycled row may still carry the
        // icon of a group it showed before.
        name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                getItem(position) instanceof GroupListItem ? R.drawable.ic_menu_group : 0, 0);
        return view;
    }
}
