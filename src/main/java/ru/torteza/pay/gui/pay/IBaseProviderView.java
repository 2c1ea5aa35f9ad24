package ru.torteza.pay.gui.pay;

import android.view.View;

import java.util.List;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.gui.IBaseView;

/**
 * The provider screen as BaseProviderController sees it.
 */
public interface IBaseProviderView extends IBaseView {

    View getView();

    boolean printIsChecked();

    void activityCancel();

    /**
     * Called once the payment row is stored (and sent, when online); rowId is the local row id.
     */
    void finishPayment(List<InputElement> addData, boolean success, long rowId, boolean finish);

    void hideMenuBtn();
}
