/*
 * Feeds a list of transfers to a RecyclerView, creating a TransferHolder for each row view and
 * filling it with the transfer at that position.
 */
package ru.torteza.pay.gui.remittance.transfers_list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IListHolder;

import slat.model.Transfer;

public class TransfersAdapter extends RecyclerView.Adapter<IListHolder> {
    private List<Transfer> transfers;
    private IHolderClickListener listener;
    private BaseFragmentActivity context;
    private int direction;

    public TransfersAdapter(List<Transfer> list, BaseFragmentActivity context, int direction, IHolderClickListener listener) {
        this.context = context;
        this.direction = direction;
        this.listener = listener;
        transfers = list;
    }

    @Override
    public IListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_transfer, parent, false);
        // Each new holder gets the sum format and the type labels from resources, plus the
        // direction and click listener shared by every row.
        return new TransferHolder(v, context.getString(R.string.number_currency_sum_format),
                listener, direction, context.getResources().getStringArray(R.array.transfers_types));
    }

    @Override
    public void onBindViewHolder(IListHolder holder, int position) {
        holder.fill(transfers.get(position));
    }

    @Override
    public int getItemCount() {
        // Counts the list exactly as it was passed in, since the adapter keeps no copy.
        return transfers.size();
    }

}
