/*
 * Fills a ListView with one money collection's items, formatting each row with the
 * collections_detail_item pattern. When the list passes back an old row, it is reused instead of
 * inflated again.
 */
package ru.torteza.pay.gui.mon.collections.detals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.List;

import slat.model.MoneyCollectionItem;

import ru.torteza.pay.R;

/**
 * One row per item of a money collection: nominal, count and their product. Sums are in
 * hundredths.
 */
public class CollectionDetailsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String itemFormat;
    private List<MoneyCollectionItem> list;

    /**
     * The inflater and pattern are read once here, so the fragment must already be able to supply
     * them when the adapter is built.
     */
    public CollectionDetailsAdapter(CollectionDetailsFragment fragment, List<MoneyCollectionItem> list) {
        this.inflater = fragment.getInflater();
        this.itemFormat = fragment.getString(R.string.collections_detail_item);
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_collection_detail_item, parent, false);
        }
        TextView text = (TextView) view.findViewById(R.id.collection_detail_item);
        MoneyCollectionItem item = list.get(position);
        // The product is computed as a long, so nominal times count cannot overflow int: nominal
        // 500000 (5000.00) times count 10000 is 5000000000, which is past int range but fits a
        // long, and is shown as 50000000.00.
        text.setText(MessageFormat.format(itemFormat, item.getNominal() / 100d, item.getCount(),
                item.getNominal() * (long) item.getCount() / 100d));
        return view;
    }
}
