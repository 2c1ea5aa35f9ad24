/*
 * Feeds a RecyclerView with transfers, newest first. Each row is drawn by a TransferHolder that
 * gets the currency sum format, the type names, the click listener and the direction.
 */
package ru.torteza.pay.gui.remittance.transfers_list.transfers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.remittance.transfers_list.TransferHolder;

import slat.model.Transfer;

/**
 * Адаптер списка переводов
 */
public class TransfersAdapterV2 extends RecyclerView.Adapter<IListHolder> {
    private BaseFragmentActivity context;
    private List<Transfer> transfers;
    /**
     * Passed unchanged to every holder.
     */
    private int direction;
    private IHolderClickListener listener;

    /**
     * Конструктор
     *
     * @param transfers списко переводов
     * @param context   Activity
     * @param direction napravlenie - svoi/ne svoi
     * @param listener  слушатель нажатий на элемент спсика
     */
    public TransfersAdapterV2(List<Transfer> transfers,
                              BaseFragmentActivity context, int direction, IHolderClickListener listener) {
        this.context = context;
        this.direction = direction;
        this.listener = listener;
        // Sorts the caller's list in place by operation time, descending: times 100, 300, 200
        // become 300, 200, 100. Equal times keep their order, since Collections.sort is stable.
        Collections.sort(transfers, new Comparator<Transfer>() {
            @Override
            public int compare(Transfer lhs, Transfer rhs) {
                return rhs.getTimeOperation() > lhs.getTimeOperation() ? 1 : (rhs.getTimeOperation() < lhs.getTimeOperation() ? -1 : 0);
            }
        });
        this.transfers = transfers;
    }

    @Override
    public IListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_transfer, parent, false);
        // Every row gets the same format string and type names array, read once per holder created
        // rather than on each bind.
        return new TransferHolder(v, context.getString(R.string.number_currency_sum_format), listener, direction, context
                .getResources().getStringArray(R.array.transfers_types));
    }

    @Override
    public void onBindViewHolder(IListHolder holder, int position) {
        // Positions follow the sorted list, so position 0 is the latest transfer.
        holder.fill(transfers.get(position));
    }

    @Override
    public int getItemCount() {
        return transfers.size();
    }
}
