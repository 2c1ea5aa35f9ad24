/*
 * Binds a section header row: the constructor finds the header text view once, and fill writes the
 * list item's value string into it.
 */
package ru.torteza.pay.gui.mon.reports.holders.payment;

import android.view.View;
import android.widget.TextView;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.holder.UniversalListItem;

public class SectionListItem extends IListHolder<UniversalListItem> {

    TextView header;

    public SectionListItem(View viewItem) {
        super(viewItem);
        header = (TextView) viewItem.findViewById(R.id.section);
    }

    @Override
    public void fill(final UniversalListItem view) {
        header.setText(view.getValue());
    }
}
