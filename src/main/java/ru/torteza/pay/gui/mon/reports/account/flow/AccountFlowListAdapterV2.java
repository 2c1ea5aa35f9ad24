/*
 * Feeds a list of account-flow results to a RecyclerView. Each row view is inflated from the item
 * layout and wrapped in an AccountFlowHolder that carries the click listener. Binding passes the
 * item at the row's position to the holder's fill. The list is kept by reference, not copied.
 */
package ru.torteza.pay.gui.mon.reports.account.flow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.mon.reports.common.ICommonRecyclerAdapter;
import ru.torteza.pay.gui.mon.reports.holders.AccountFlowHolder;

import slat.model.AccountFlowResult;

public class AccountFlowListAdapterV2 extends ICommonRecyclerAdapter<AccountFlowResult> {

    /**
     * Both values go into the fields inherited from ICommonRecyclerAdapter. The list must be
     * non-null, because getItemCount calls size on it.
     */
    public AccountFlowListAdapterV2(List<AccountFlowResult> listItems, IHolderClickListener listener) {
        this.listItems = listItems;
        this.listener = listener;
    }

    @Override
    public IListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.layout_account_flow_item, parent, false);
        return new AccountFlowHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(IListHolder holder, int position) {
        AccountFlowResult currentItem = listItems.get(position);
        holder.fill(currentItem);
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }
}
