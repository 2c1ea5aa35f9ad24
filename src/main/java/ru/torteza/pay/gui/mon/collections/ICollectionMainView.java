/*
 * Callbacks the collection controller uses to push the filtered cash and coin lists, a load
 * failure and the total to the screen.
 */
package ru.torteza.pay.gui.mon.collections;

import java.util.List;

import ru.torteza.pay.gui.IBaseView;

import slat.model.MoneyCollection;

public interface ICollectionMainView extends IBaseView {
    void onDataLoaded(List<MoneyCollection> cash, List<MoneyCollection> coin);

    void onLoadError();

    void updateTotal(int sum);
}
