package ru.torteza.pay.gui.mon.monitoring.items;

import android.view.View;
import android.widget.TextView;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.holder.UniversalListItem;

/**
 * Closing row of the monitoring list: the cash total already formatted by the adapter.
 */
public class TotalCashListItem extends IListHolder<UniversalListItem> {

    private TextView total;

    public TotalCashListItem(View view) {
        super(view);
        total = (TextView) view.findViewById(R.id.monitoring_total_cash);
    }

    @Override
    public void fill(UniversalListItem value) {
        total.setText(value.getValue());
    }
}
