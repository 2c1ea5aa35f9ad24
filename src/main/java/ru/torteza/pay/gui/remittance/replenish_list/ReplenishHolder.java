/*
 * Holds one subagent row. The constructor looks up the name, balance and overdraft views once.
 * fill then writes an item into them and sets a click handler that hands that item to the
 * listener.
 */
package ru.torteza.pay.gui.remittance.replenish_list;

import android.view.View;
import android.widget.TextView;

import java.text.MessageFormat;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IListHolder;

import slat.model.Subagent;

public class ReplenishHolder extends IListHolder<Subagent>{

    private TextView subagentItemName, subagentItemBalance, subagentItemOverdraft;
    private String balanceFormate;
    private String overdraftFormate;
    private IHolderClickListener listener;

    public ReplenishHolder(View convertView, String balanceFormate, String overdraftFormate, IHolderClickListener listener) {
        super(convertView);
        subagentItemName       = (TextView) convertView.findViewById(R.id.subagent_item_name);
        subagentItemBalance = (TextView) convertView.findViewById(R.id.subagent_item_balance);
        subagentItemOverdraft  = (TextView) convertView.findViewById(R.id.subagent_item_overdraft);

        this.balanceFormate = balanceFormate;
        this.overdraftFormate = overdraftFormate;
        this.listener = listener;
    }

    @Override
    public void fill(final Subagent item) {
        subagentItemName.setText(item.getName());
        // Amounts are divided by 100 as doubles before formatting, so a balance of 12345 is shown
        // as 123.45 in the given pattern.
        subagentItemBalance.setText(MessageFormat.format(balanceFormate, 1d*item.getBalance() / 100));
        subagentItemOverdraft.setText(MessageFormat.format(overdraftFormate, 1d*item.getOverdraft() / 100));
        // The click listener is replaced on every bind, so a recycled row always reports the item
        // it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item);
            }
        });
    }
}
