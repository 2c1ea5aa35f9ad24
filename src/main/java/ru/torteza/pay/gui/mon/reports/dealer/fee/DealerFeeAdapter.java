/*
 * Binds a list of DealerFeeResult rows to list items. Each new item inflates
 * layout_dealer_fee_item into a DealerFeeHolder that carries the click listener, and binding
 * passes the row at that position to the holder's fill. The list is stored by reference in
 * inherited fields, so the item count follows whatever that list holds at the time.
 */
package ru.torteza.pay.gui.mon.reports.dealer.fee;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.mon.reports.common.ICommonRecyclerAdapter;
import ru.torteza.pay.gui.mon.reports.holders.DealerFeeHolder;

import slat.model.DealerFeeResult;

public class DealerFeeAdapter extends ICommonRecyclerAdapter<DealerFeeResult> {

    public DealerFeeAdapter(List<DealerFeeResult> listItems, IHolderClickListener listener) {
        this.listItems = listItems;
        this.listener = listener;
    }

    @Override
    public IListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout parameters for the inflated view; false leaves attaching the
        // view to the list itself rather than to the inflater.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dealer_fee_item, parent, false);
        return new DealerFeeHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(IListHolder holder, int position) {
        holder.fill(listItems.get(position));
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

}
