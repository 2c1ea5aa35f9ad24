package ru.torteza.pay.gui.holder;

/**
 * Click on a list row, reported with the object the row shows.
 */
public interface IHolderClickListener<T> {
    void onClick(T object);
}
