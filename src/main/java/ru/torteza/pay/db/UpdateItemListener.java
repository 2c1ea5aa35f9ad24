package ru.torteza.pay.db;

public interface UpdateItemListener {
    /**
     * Called with the id of a stored item whose state has changed.
     */
    void onUpdateItem(long id);
}
