/*
 * Feeds a ListView with one row per element, in list order. Each row is inflated from
 * layout_confirm_item, and its two TextViews are filled with the element's titles, falling back to
 * the raw key and value.
 */
package ru.torteza.pay.gui.pay.adv.screen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;

/**
 * Rows of title and value for a list of elements; the value title is shown when there is one.
 */
public class ConfirmListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<InputElement> items;

    public ConfirmListAdapter(LayoutInflater inflater, List<InputElement> items) {
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InputElement getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an element if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is; only a null view is inflated. attachToRoot is false
        // so that the ListView adds the row itself.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_confirm_item, parent, false);
        }
        InputElement ie = items.get(position);
        ((TextView) view.findViewById(R.id.confirm_item_title)).setText(ie.getKeyTitle() != null ? ie.getKeyTitle() : ie.getKey());
        ((TextView) view.findViewById(R.id.confirm_item_value)).setText(ie.getValueTitle() != null ? ie.getValueTitle() : ie.getValue());
        return view;
    }
}
