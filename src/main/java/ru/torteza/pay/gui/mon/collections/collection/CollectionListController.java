/*
 * Turns lists of money collections into view calls. The constructor reads a starting list from the
 * fragment arguments, and updateData handles later lists. Both either pass the list and its total
 * to the view or report an empty state.
 */
package ru.torteza.pay.gui.mon.collections.collection;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import slat.model.MoneyCollection;

public class CollectionListController {
    public static final String COLLECTOIN_TAG = "collection_tag";
    private ICollectionListView view;

    public CollectionListController(ICollectionListView view, Bundle arguments) {
        this.view = view;
        // A missing Bundle, a missing key, a null list or an empty list all end in
        // collectionEmpty, so the view is never handed an empty list to show.
        if (arguments != null && arguments.containsKey(CollectionListController.COLLECTOIN_TAG)) {
            List<MoneyCollection> data = (ArrayList<MoneyCollection>) arguments.getSerializable(CollectionListController.COLLECTOIN_TAG);
            if (data != null && !data.isEmpty()) {
                view.updateList(data);
                view.updateTotal(calcTotal(data));
            }else {
                view.collectionEmpty();
            }
        } else {
            view.collectionEmpty();
        }
    }

    /**
     * Update list and total with new data
     */
    public void updateData(List<MoneyCollection> data) {
        if (data != null && !data.isEmpty()) {
            view.updateList(data);
            view.updateTotal(CollectionListController.calcTotal(data));
        }else {
            view.collectionEmpty();
        }

    }

    /**
     * Calc total list
     */
    private static int calcTotal(List<MoneyCollection> data) {
        // Null entries are skipped; for entries with sums 150 and 250 the result is 400.
        int sum = 0;
        for (MoneyCollection collection : data) {
            if(collection != null){
                sum += collection.getSum();
            }
        }
        return sum;
    }
}
