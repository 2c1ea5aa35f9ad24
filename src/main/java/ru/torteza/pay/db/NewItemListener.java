package ru.torteza.pay.db;

public interface NewItemListener {
    /**
     * Called with the id of a newly added item and its queue element type.
     */
    void onNewItem(final long id, final int typeItem);
}
