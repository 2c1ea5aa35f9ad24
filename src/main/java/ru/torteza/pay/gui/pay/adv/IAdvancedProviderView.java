package ru.torteza.pay.gui.pay.adv;

import ru.torteza.input.model.TransactionSum;
import ru.torteza.pay.gui.pay.IBaseProviderView;
import ru.torteza.pay.gui.pay.adv.screen.Screen;

/**
 * The scenario screen as AdvancedProviderController sees it.
 */
public interface IAdvancedProviderView extends IBaseProviderView {

    TaskAdapter.TaskAdapterListener getTaskAdapterListener();

    /**
     * Shows the sum entry; a non-null sum is fixed, min prefills the sum otherwise.
     */
    void showPayScreen(TransactionSum min, TransactionSum max, TransactionSum sum);

    void showOtherScreen(Screen screen);

    /**
     * An empty message stands for an unidentified card.
     */
    void showError(String error);

    void showProgress(boolean show);

    void exit();
}
