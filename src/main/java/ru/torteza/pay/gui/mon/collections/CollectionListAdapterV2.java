/*
 * Binds money collections to RecyclerView rows through a private holder. Each bind fills the
 * point, collector name, time and sum using the MessageFormat patterns given to the constructor.
 * It also sets a click listener that passes that row's collection to the supplied
 * IHolderClickListener. The list is kept by reference, so changes to it appear only after the
 * caller notifies the adapter.
 */
package ru.torteza.pay.gui.mon.collections;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IListHolder;

import slat.model.MoneyCollection;

/**
 * Rows of money collections: point, collector, time and sum. A click passes the collection.
 */
public class CollectionListAdapterV2 extends RecyclerView.Adapter<IListHolder> {

    private List<MoneyCollection> list;
    /**
     * MessageFormat pattern that gets the sum in whole units as argument {0}.
     */
    private String sumFormat;
    /**
     * MessageFormat pattern that gets mc.getTime() as argument {0}.
     */
    private String dateFormat;
    private IHolderClickListener listener;

    public CollectionListAdapterV2(List<MoneyCollection> list, String sumFormat, String dateFormat,
                                   IHolderClickListener listener) {
        this.list = list;
        this.sumFormat = sumFormat;
        this.dateFormat = dateFormat;
        this.listener = listener;
    }

    @Override
    public IListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_collection_item, parent, false);
        return new CollectionHolder(v);
    }

    @Override
    public void onBindViewHolder(IListHolder holder, int position) {
        holder.fill(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class CollectionHolder extends IListHolder<MoneyCollection> {
        private TextView point;
        private TextView person;
        private TextView date;
        private TextView sum;

        CollectionHolder(View v) {
            super(v);
            point = (TextView) v.findViewById(R.id.collection_item_point);
            person = (TextView) v.findViewById(R.id.collection_item_person);
            date = (TextView) v.findViewById(R.id.collection_item_date);
            sum = (TextView) v.findViewById(R.id.collection_item_sum);
        }

        @Override
        public void fill(final MoneyCollection mc) {
            // The point text is "#", the id, a space and the name; id 12 named Mall reads "#12
            // Mall".
            point.setText("#" + mc.getPointId() + " " + mc.getPointName());
            person.setText(mc.getPersonName());
            date.setText(MessageFormat.format(dateFormat, mc.getTime()));
            // Sums are in hundredths.
            sum.setText(MessageFormat.format(sumFormat, mc.getSum() / 100d));
            // A new listener is set on each bind, so a recycled row always reports the collection
            // it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(mc);
                }
            });
        }
    }
}
