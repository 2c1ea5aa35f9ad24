/*
 * Flattens a list of payments into RecyclerView rows, inserting a date header before each payment
 * whose calendar day differs from the one before it. Header rows have type 1 and use
 * SectionHolder. Payment rows use PaymentHolder with the format strings and click listeners passed
 * in.
 */
package ru.torteza.pay.gui.payments;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IHolderLongClickListener;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.holder.UniversalListItem;
import ru.torteza.pay.gui.payments.listitems.PaymentHolder;
import ru.torteza.pay.gui.payments.listitems.SectionHolder;

public class PaymentsAdapter extends RecyclerView.Adapter<IListHolder> {
    private BaseFragmentActivity context;
    private List<UniversalListItem> listItems = new ArrayList<>();
    private String dateFormat;
    private String sumFormat;
    private IHolderClickListener listener;
    private IHolderLongClickListener longListener;

    public PaymentsAdapter(List<PayItem> data, BaseFragmentActivity activity,
                           IHolderClickListener listener, IHolderLongClickListener longListener) {
        this.listener = listener;
        this.longListener = longListener;
        context = activity;
        dateFormat = context.getString(R.string.payments_list_created);
        sumFormat = activity.getString(R.string.payments_list_sum);
        String headerFormat = activity.getString(R.string.payments_list_section_date);
        listItems = new LinkedList<>();
        for (int i = 0; i < data.size(); i++) {
            PayItem pi = data.get(i);

            // type 1 is a date section header
            if (i == 0 || !isOneDate(pi, data.get(i - 1))) {
                listItems.add(new UniversalListItem(MessageFormat.format(headerFormat, pi.getCreated()), 1));
            }
            listItems.add(new UniversalListItem(pi));
        }

    }

    /**
     * Field initializers run before the constructor body, so this Calendar is ready when the loop
     * calls isOneDate. It is reused for every comparison.
     */
    private Calendar calendar = new GregorianCalendar();

    /**
     * Compares year, month and day in the default time zone; the time within the day is ignored.
     */
    private boolean isOneDate(PayItem pi1, PayItem pi2) {
        calendar.setTime(pi1.getCreated());
        int y1 = calendar.get(Calendar.YEAR);
        int m1 = calendar.get(Calendar.MONTH);
        int d1 = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(pi2.getCreated());
        int y2 = calendar.get(Calendar.YEAR);
        int m2 = calendar.get(Calendar.MONTH);
        int d2 = calendar.get(Calendar.DAY_OF_MONTH);
        return y1 == y2 && m1 == m2 && d1 == d2;
    }

    @Override
    public IListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IListHolder holder;
        // Type 1 gets the header layout; any other type gets a payment row.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_payments_item_header, parent, false);
            holder = new SectionHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_payments_item, parent, false);
            holder = new PaymentHolder(v, dateFormat, sumFormat, listener, longListener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(IListHolder holder, int position) {
        holder.fill(listItems.get(position));
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return listItems.get(position).getType();
    }

    /**
     * The argument is a position in the flat list, headers included, not a payment id.
     */
    public UniversalListItem getItemById(int id) {
        return listItems.get(id);
    }
}
