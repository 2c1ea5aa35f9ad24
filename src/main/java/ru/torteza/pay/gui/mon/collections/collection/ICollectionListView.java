package ru.torteza.pay.gui.mon.collections.collection;

import java.util.List;

import slat.model.MoneyCollection;

/**
 * View contract driven by CollectionListController. updateData is the entry point; the other three
 * are the controller's callbacks.
 */
public interface ICollectionListView {

    /**
     * Call if have data for display
     */
    void updateList(List<MoneyCollection> collection);

    /**
     * Call if collection empty
     */
    void collectionEmpty();


    /**
     * Call if update sum total collection
     */
    void updateTotal(int sum);

    /**
     * Update list and total with new data
     */
    void updateData(List<MoneyCollection> collection);
}
