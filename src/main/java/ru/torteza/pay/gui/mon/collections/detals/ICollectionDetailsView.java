package ru.torteza.pay.gui.mon.collections.detals;

import java.util.List;

import ru.torteza.pay.gui.IBaseView;

import slat.model.MoneyCollectionItem;

/**
 * View of one collection's details, driven by {@link CollectionDetailsController}.
 */
public interface ICollectionDetailsView extends IBaseView {

    boolean isFragmentAdded();

    // A null list shows the empty state
    void onCollectionDetails(List<MoneyCollectionItem> items);
}
