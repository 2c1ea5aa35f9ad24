/*
 * Binds a list of subagents to a RecyclerView. Each row is inflated from the subagent layout,
 * wrapped in a ReplenishHolder and filled from the item at its position. Row clicks go to the
 * listener given at construction.
 */
package ru.torteza.pay.gui.remittance.replenish_list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IListHolder;

import slat.model.Subagent;

public class ReplenishAdapter extends RecyclerView.Adapter<IListHolder> {

    private List<Subagent> listSubagents;
    private BaseFragmentActivity activity;
    private IHolderClickListener listener;

    /**
     * The list is kept as given, not copied, so it must not change behind the adapter's back; the
     * fragment builds a new adapter for each list it shows.
     */
    public ReplenishAdapter(List<Subagent> listSubagents, BaseFragmentActivity activity, IHolderClickListener listener) {
        this.listSubagents = listSubagents;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public IListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_subagent, viewGroup, false);
        return new ReplenishHolder(v,  activity.getString(R.string.number_currency_sum_format),
                activity.getString(R.string.number_currency_sum_format), listener);
    }

    @Override
    public void onBindViewHolder(IListHolder holder, int position) {
        holder.fill(listSubagents.get(position));
    }

    @Override
    public int getItemCount() {
        return listSubagents.size();
    }
}
