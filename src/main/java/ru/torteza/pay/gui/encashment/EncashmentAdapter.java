/*
 * Binds a list of EncashmentItem to RecyclerView rows. onCreateViewHolder inflates
 * layout_encashment_item, and the holder looks up its four views once. onBindViewHolder fills them
 * from the item at that position using localized MessageFormat patterns. The list is kept by
 * reference, so later changes to it appear only after the adapter is notified.
 */
package ru.torteza.pay.gui.encashment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.List;

import ru.torteza.pay.R;

/**
 * Rows of the encashment list: date, collected sum, rest left, and a bullet that is green once the
 * server has accepted the encashment and white while it waits in the queue.
 */
public class EncashmentAdapter extends RecyclerView.Adapter<EncashmentAdapter.EncashmentHolder> {

    private List<EncashmentItem> items;
    private Context context;

    public EncashmentAdapter(List<EncashmentItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public EncashmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // without adding the view. RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_encashment_item, parent, false);
        return new EncashmentHolder(v);
    }

    @Override
    public void onBindViewHolder(EncashmentHolder holder, int position) {
        EncashmentItem item = items.get(position);
        // The date is passed as a Date object, so the pattern's own format decides how it is
        // printed.
        holder.date.setText(MessageFormat.format(context.getString(R.string.encashment_created), item.getDate()));
        // Sums are in hundredths.
        holder.amount.setText(MessageFormat.format(context.getString(R.string.encashment_sum), item.getAmount() / 100D));
        // The D suffix keeps the division in floating point, so a rest of 12345 becomes 123.45 and
        // not 123.
        holder.rest.setText(MessageFormat.format(context.getString(R.string.encashment_rest), item.getRest() / 100D));
        // For example, an item built with the short constructor has processing id 0 and gets the
        // white bullet.
        holder.state.setImageResource(item.getProcessingId() > 0 ? R.drawable.bullet_green : R.drawable.bullet_white);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views so that each bind sets text without calling findViewById again.
     */
    static class EncashmentHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView amount;
        private TextView rest;
        private ImageView state;

        EncashmentHolder(View v) {
            super(v);
            date = (TextView) v.findViewById(R.id.encashment_item_date);
            amount = (TextView) v.findViewById(R.id.encashment_item_amount);
            rest = (TextView) v.findViewById(R.id.encashment_item_rest);
            state = (ImageView) v.findViewById(R.id.encashment_item_state);
        }
    }
}
