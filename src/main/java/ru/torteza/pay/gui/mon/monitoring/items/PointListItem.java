/*
 * Holds one monitoring list row whose item wraps a Point. fill unwraps the point, writes the state
 * icon and the name, address and cash texts from the activity's string patterns, then sets click
 * and long-click handlers bound to that point. Either listener may be null, in which case that
 * touch is ignored.
 */
package ru.torteza.pay.gui.mon.monitoring.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.MessageFormat;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IHolderLongClickListener;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.holder.UniversalListItem;

import slat.model.Point;

/**
 * Row of one point: a state bullet (green without problems, red with any), name with id, city and
 * address, and the cash sum. Click and long click pass the point.
 */
public class PointListItem extends IListHolder<UniversalListItem> {

    private BaseFragmentActivity activity;
    private IHolderClickListener listener;
    private IHolderLongClickListener longListener;

    private ImageView state;
    private TextView name;
    private TextView address;
    private TextView cash;

    public PointListItem(BaseFragmentActivity activity, View view, IHolderClickListener listener,
                         IHolderLongClickListener longListener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        this.longListener = longListener;
        state = (ImageView) view.findViewById(R.id.monitoring_item_state);
        name = (TextView) view.findViewById(R.id.monitoring_item_name);
        address = (TextView) view.findViewById(R.id.monitoring_item_address);
        cash = (TextView) view.findViewById(R.id.monitoring_item_cash);
    }

    @Override
    public void fill(UniversalListItem value) {
        // The wrapped item must be a Point; any other type fails this cast.
        final Point point = (Point) value.getItem();
        // Only MON_PROBLEM_OK gives green; any other problems value gives red.
        state.setImageResource(point.getProblems() == Point.MON_PROBLEM_OK
                ? R.drawable.bullet_green : R.drawable.bullet_red);
        // The point_detail_name pattern gets the name as {0} and the id as {1}.
        name.setText(MessageFormat.format(activity.getString(R.string.point_detail_name),
                point.getName(), point.getId()));
        // The point_detail_address pattern gets the city as {0} and the address as {1}.
        address.setText(MessageFormat.format(activity.getString(R.string.point_detail_address),
                point.getCity(), point.getAddress()));
        // Sums are in hundredths.
        cash.setText(MessageFormat.format(activity.getString(R.string.number_currency_sum_format),
                point.getCashSum() / 100d));
        // The handlers are replaced on each fill, so a recycled row acts on the point it now
        // shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(point);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longListener != null) {
                    longListener.onLongClick(point);
                }
                // The long click counts as handled even without a listener, so releasing it does
                // not also fire a normal click.
                return true;
            }
        });
    }
}
