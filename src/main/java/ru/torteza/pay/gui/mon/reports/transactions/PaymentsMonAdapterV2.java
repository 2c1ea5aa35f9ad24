/*
 * Turns a list of payments into RecyclerView rows, putting a section header row before each run of
 * payments created on the same calendar day, and then inflates and binds either a section holder
 * or a payment holder for each row type. The constructor builds all the rows once, so the grouping
 * only works when the caller passes payments already ordered by date. Rows are never regrouped
 * after that. View type 1 marks header rows, and every other type is a payment row.
 */
package ru.torteza.pay.gui.mon.reports.transactions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.holder.UniversalListItem;
import ru.torteza.pay.gui.mon.reports.common.ICommonRecyclerAdapter;
import ru.torteza.pay.gui.mon.reports.holders.payment.PaymentListItem;
import ru.torteza.pay.gui.mon.reports.holders.payment.SectionListItem;

public class PaymentsMonAdapterV2 extends ICommonRecyclerAdapter<UniversalListItem> {

    /**
     * Supplies the localized header format and the labels used by payment holders.
     */
    private BaseFragmentActivity activity;

    public PaymentsMonAdapterV2(BaseFragmentActivity activity, IHolderClickListener listener, List<PayItem> data) {
        this.activity = activity;
        this.listener = listener;
        String headerFormat = activity.getString(R.string.payments_list_section_date);
        listItems = new LinkedList<>();
        for (int i = 0; i < data.size(); i++) {
            PayItem pi = data.get(i);
            // A header is added before the first payment and whenever the calendar day differs
            // from the previous payment's day. For example, times of 10:00 and 09:00 on one day
            // followed by 23:00 the day before give: header, payment, payment, header, payment.
            if (i == 0 || !isOneDate(pi, data.get(i - 1))) {
                // The header text is the section-date format filled with the payment's creation
                // Date. Type 1 makes getItemViewType send this row to SectionListItem.
                listItems.add(new UniversalListItem(MessageFormat.format(headerFormat, pi.getCreated()), 1));
            }
            listItems.add(new UniversalListItem(pi));
        }
    }

    @Override
    public IListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        IListHolder<UniversalListItem> holder;
        // Type 1 only comes from the header rows built in the constructor, so every other type is
        // treated as a payment.
        if (viewType == 1) {
            final View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_monitoring_section, viewGroup, false);
            holder = new SectionListItem(view);
        } else {
            final View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_search_payments_item, viewGroup, false);
            // Payment holders get localized labels and the click listener passed to the
            // constructor, so a tap reaches the controller's onClick with the bound item.
            holder = new PaymentListItem(view, activity.getString(R.string.payments_list_created), activity.getString(R.string.payments_list_sum), listener);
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
     * Compares year, month and day of month in the default time zone, so two times on the same
     * date count as one day whatever the hour. One Calendar is reused for both items.
     */
    private boolean isOneDate(PayItem pi1, PayItem pi2) {
        Calendar calendar = new GregorianCalendar();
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

}
