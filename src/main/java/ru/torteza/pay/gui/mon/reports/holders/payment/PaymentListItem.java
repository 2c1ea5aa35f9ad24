/*
 * Binds one payment row of a report list. The constructor looks up the row's widgets once, and
 * fill copies a PayItem's fields into them each time the row is bound. The status icon is picked
 * from the payment's server state. Amounts are scaled down by 100 and formatted with the sum
 * pattern, and the creation date is formatted with the date pattern. Clicking the row hands the
 * bound PayItem to the listener given at construction.
 */
package ru.torteza.pay.gui.mon.reports.holders.payment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.MessageFormat;

import ru.torteza.pay.R;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.holder.UniversalListItem;

public class PaymentListItem extends IListHolder<UniversalListItem> {

    /**
     * Both are MessageFormat patterns, each applied with a single argument: the creation date, or
     * one scaled amount.
     */
    private String dateFormat;
    private String sumFormat;

    private ImageView iv;
    private TextView number;
    private TextView date;
    private TextView sumIn;
    private TextView sumOut;
    private TextView sumComm;
    private TextView sumCash;
    private TextView service;
    private TextView point;

    private IHolderClickListener listener;

    public PaymentListItem(View view, String dateFormat, String sumFormat, IHolderClickListener listener) {
        super(view);
        this.dateFormat = dateFormat;
        this.sumFormat = sumFormat;
        this.listener = listener;
        // Only the icon is null-checked later in fill, so a layout may leave out the icon but must
        // contain every text view looked up here.
        iv = (ImageView) view.findViewById(R.id.payment_list_item_icon);
        number = (TextView) view.findViewById(R.id.payment_list_item_number);
        date = (TextView) view.findViewById(R.id.payment_list_item_date);
        sumIn = (TextView) view.findViewById(R.id.payment_list_item_sum_in);
        sumOut = (TextView) view.findViewById(R.id.payment_list_item_sum_out);
        sumComm = (TextView) view.findViewById(R.id.payment_list_item_sum_comm);
        sumCash = (TextView) view.findViewById(R.id.payment_list_item_sum_cash);
        service = (TextView) view.findViewById(R.id.payment_list_item_service);
        point = (TextView) view.findViewById(R.id.payment_list_item_point);
    }

    @Override
    public void fill(final UniversalListItem value) {
        // The wrapped item must be a PayItem; any other type makes this cast throw.
        final PayItem pi = (PayItem) value.getItem();
        if (iv != null) {
            // icon depends on the server state, local state 3 marks a deleted payment
            if (pi.getSrvState() == 0) {
                if (pi.getLocalState() == 3) {
                    iv.setImageResource(R.drawable.bullet_delete);
                } else {
                    iv.setImageResource(R.drawable.bullet_white);
                }
            } else if (pi.getSrvState() == 10) {
                iv.setImageResource(R.drawable.bullet_black);
            } else if (pi.getSrvState() == 20) {
                iv.setImageResource(R.drawable.bullet_blue);
            } else if (pi.getSrvState() == 40) {
                iv.setImageResource(R.drawable.bullet_orange);
            } else if (pi.getSrvState() == 60) {
                iv.setImageResource(R.drawable.bullet_green);
            } else if (pi.getSrvState() == 80) {
                iv.setImageResource(R.drawable.bullet_red);
            } else {
                iv.setImageResource(R.drawable.bullet_pink);
            }
        }
        number.setText(pi.getAccount());
        // Shows a hash, then the point id, then its name; for example, id 17 and name Store give
        // "#17 Store".
        point.setText("#" + pi.getPointId() + " " + pi.getPointName());
        date.setText(MessageFormat.format(dateFormat, pi.getCreated()));
        // Each amount is divided by 100 as a double before formatting, so a stored 12345 becomes
        // 123.45 and a stored 5 becomes 0.05.
        sumIn.setText(MessageFormat.format(sumFormat, pi.getSumIncome() / 100d));
        sumOut.setText(MessageFormat.format(sumFormat, pi.getSumOutcome() / 100d));
        sumComm.setText(MessageFormat.format(sumFormat, pi.getSumComm() / 100d));
        sumCash.setText(MessageFormat.format(sumFormat, pi.getSumCash() / 100d));
        service.setText(pi.getServiceName());
        // The click listener is replaced on every fill, so a reused row always reports the PayItem
        // it was bound to most recently.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(pi);
            }
        });
    }
}
