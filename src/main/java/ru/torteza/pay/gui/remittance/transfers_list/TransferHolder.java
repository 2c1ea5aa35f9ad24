/*
 * Binds one transfer to a list row by showing a name, a formatted sum and a type label, and passes
 * a tap on the row to the listener together with that transfer.
 */
package ru.torteza.pay.gui.remittance.transfers_list;

import android.view.View;
import android.widget.TextView;

import java.text.MessageFormat;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IListHolder;

import slat.model.Transfer;

public class TransferHolder extends IListHolder<Transfer> {

    private TextView name, sum, type;
    private IHolderClickListener listener;
    private int direction;
    private String[] types;
    private String transferDetailFormat;

    public TransferHolder(View convertView, String transferDetailFormat, IHolderClickListener listener,
                          int direction, String[] types) {
        super(convertView);
        name = (TextView) convertView.findViewById(R.id.transfer_name);
        sum = (TextView) convertView.findViewById(R.id.transfer_sum);
        type = (TextView) convertView.findViewById(R.id.transfer_type);
        this.transferDetailFormat = transferDetailFormat;
        this.listener = listener;
        this.direction = direction;
        this.types = types;
    }

    @Override
    public void fill(final Transfer transfer) {
        // Direction 2 shows the supplier name; any other direction shows the transfer's own name.
        if (direction == 2)
            name.setText(transfer.getSupplierName());
        else
            name.setText(transfer.getName());
        // The sum is stored in hundredths, so 12345 becomes 123.45 before it is placed into the
        // format.
        sum.setText(MessageFormat.format(transferDetailFormat, transfer.getTransferSum() * 1.0 / 100));
        // Transfer types start at 1, so type 1 reads the first label; a type of 0 or one above the
        // array length throws.
        type.setText("" + types[transfer.getType() - 1]);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(transfer);
            }
        });
    }
}
