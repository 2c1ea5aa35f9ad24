/*
 * Supplies list rows that show a cash-back card's number, status label and sum. The sum format and
 * the status labels are read once from the fragment's resources in the constructor. getView reuses
 * recycled rows through a holder stored in the view tag, so the child views are looked up only
 * once per row view.
 */
package ru.torteza.pay.gui.mon.reports.transactions.info.cbc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;

import slat.model.CashBackCard;

public class CbcDetailsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String sumFormat;
    private List<CashBackCard> list;
    private String[] stateArray;

    public CbcDetailsAdapter(List<CashBackCard> list, BaseFragment fragment){
        this.list = list;
        this.inflater = fragment.getInflater();
        this.sumFormat = fragment.getString(R.string.number_currency_sum_format);
        this.stateArray = fragment.getResources().getStringArray(R.array.cbc_state);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A new row is inflated only when no recycled view is offered; otherwise the recycled view
        // is refilled.
        if (view == null) view = inflater.inflate(R.layout.cbc_detail_item, null);
        Holder holder = (Holder) view.getTag();

        if (holder == null) {

            holder = new Holder();
            holder.number = (TextView) view.findViewById(R.id.cbc_detail_number);
            holder.state = (TextView) view.findViewById(R.id.cbc_detail_state);
            holder.sum = (TextView) view.findViewById(R.id.cbc_detail_sum);
            view.setTag(holder);
        }
        CashBackCard cbc = list.get(position);

        if (cbc != null) {
            holder.number.setText(cbc.getPin());
            // The nominal is divided by 100 as a double, e.g. 12345 becomes 123.45, and is placed
            // into the resource pattern together with the card's currency.
            holder.sum.setText(MessageFormat.format(sumFormat, cbc.getNominal() * 1.0 / 100, cbc.getCurrency()));
            // The status indexes the label array; e.g. with three labels, a status of 3 or more
            // shows empty text.
            if (stateArray.length > cbc.getStatus())
                holder.state.setText(stateArray[cbc.getStatus()]);
            else
                holder.state.setText("");
        } else {

            // A null entry clears all three fields so that a recycled row does not keep showing
            // the previous card.
            holder.number.setText("");
            holder.sum.setText("");
            holder.state.setText("");
        }

        return view;
    }

    private static class Holder {

        private TextView number;
        private TextView state;
        private TextView sum;

    }
}
