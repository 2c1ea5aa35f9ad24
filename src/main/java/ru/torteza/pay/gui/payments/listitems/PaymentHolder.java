/*
 * Binds a PayItem wrapped in a UniversalListItem to one row of the payments list. The constructor
 * finds the five text views once and keeps the formats and listeners. fill sets the texts and
 * replaces both click handlers on every call, so a recycled row never keeps the handler of a
 * previous payment. dateFormat and sumFormat are MessageFormat patterns, applied to the creation
 * date and to the sum.
 */
package ru.torteza.pay.gui.payments.listitems;

import android.view.View;
import android.widget.TextView;

import java.text.MessageFormat;

import ru.torteza.pay.R;
import ru.torteza.pay.db.MessageExtractor;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IHolderLongClickListener;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.holder.UniversalListItem;

/**
 * One local payment row: account, service, state, creation date and the sum paid in. A click and a
 * long click report the payment to the listeners given (either may be null).
 */
public class PaymentHolder extends IListHolder<UniversalListItem> {

    private String dateFormat;
    private String sumFormat;
    private IHolderClickListener<PayItem> listener;
    private IHolderLongClickListener<PayItem> longListener;

    private TextView account;
    private TextView service;
    private TextView state;
    private TextView date;
    private TextView sumIn;

    public PaymentHolder(View view, String dateFormat, String sumFormat,
                         IHolderClickListener<PayItem> listener, IHolderLongClickListener<PayItem> longListener) {
        super(view);
        this.dateFormat = dateFormat;
        this.sumFormat = sumFormat;
        this.listener = listener;
        this.longListener = longListener;
        account = (TextView) view.findViewById(R.id.payments_item_account);
        service = (TextView) view.findViewById(R.id.payments_item_service);
        state = (TextView) view.findViewById(R.id.payments_item_state);
        date = (TextView) view.findViewById(R.id.payments_item_date);
        sumIn = (TextView) view.findViewById(R.id.payments_item_sum_in);
    }

    @Override
    public void fill(UniversalListItem item) {
        // The item must wrap a PayItem; any other object fails this cast.
        final PayItem pi = (PayItem) item.getItem();
        account.setText(pi.getAccount());
        service.setText(pi.getServiceName());
        // MessageExtractor turns the stored state code into display text.
        state.setText(MessageExtractor.getSrvState(pi.getSrvState()));
        date.setText(MessageFormat.format(dateFormat, pi.getCreated()));
        // sums are in hundredths: 12345 is shown as 123.45
        sumIn.setText(MessageFormat.format(sumFormat, pi.getSumIncome() / 100d));
        // A null listener clears any earlier handler rather than leaving the old one in place. The
        // pi captured here belongs to this fill, so a click reports the payment the row currently
        // shows.
        itemView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(pi);
            }
        });
        itemView.setOnLongClickListener(longListener == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longListener.onLongClick(pi);
                // Returning true marks the long click as handled, so no ordinary click follows it.
                return true;
            }
        });
    }
}
