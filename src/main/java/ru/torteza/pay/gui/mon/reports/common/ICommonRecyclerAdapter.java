/*
 * Base RecyclerView adapter for the report lists. It holds the item list and click listener that
 * each subclass sets in its constructor and passes to its holders.
 */
package ru.torteza.pay.gui.mon.reports.common;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IListHolder;

public abstract class ICommonRecyclerAdapter<T> extends RecyclerView.Adapter<IListHolder> {

    protected List<T> listItems;
    protected IHolderClickListener listener;
}
