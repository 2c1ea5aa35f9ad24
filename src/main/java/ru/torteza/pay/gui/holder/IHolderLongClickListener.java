package ru.torteza.pay.gui.holder;

/**
 * Long click on a list row, reported with the object the row shows.
 */
public interface IHolderLongClickListener<T> {
    void onLongClick(T object);
}
