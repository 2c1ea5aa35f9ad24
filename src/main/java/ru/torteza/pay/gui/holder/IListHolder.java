package ru.torteza.pay.gui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the recycler lists: fill binds one value to the row's views.
 */
public abstract class IListHolder<T> extends RecyclerView.ViewHolder {

    public IListHolder(View itemView) {
        super(itemView);
    }

    public abstract void fill(T value);
}
