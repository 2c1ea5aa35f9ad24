/*
 * Presents one payment and its cashback cards through an IPaymentInfoView. The payment comes from
 * saved state or from the fragment arguments. Cards are loaded through
 * SearchCashBackCardByIdOperation, whose callbacks toggle progress and then show either the cards
 * or the not-found state. sendBrodcast sends the chosen lock or unlock action with the payment id,
 * using PaymentsMonReportController's keys.
 */
package ru.torteza.pay.gui.mon.reports.transactions.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.mon.reports.transactions.LockUnlockType;
import ru.torteza.pay.gui.mon.reports.transactions.PaymentsMonReportController;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.CashBackCard;

/**
 * Keeps a PaymentInfoModel across recreation and loads cashback cards for the payment once, and
 * again only when a restored model has none loaded.
 */
public class PaymentInfoController implements UniversalTaskListener<List<CashBackCard>> {

    private IPaymentInfoView view;
    private PaymentInfoModel model;
    /**
     * The same key holds the PayItem in the arguments and the parcelled model in the saved state.
     */
    public static final String PAY_ITEM = "pay_item";

    public PaymentInfoController(IPaymentInfoView view, Bundle arguments, Bundle savedInstanceState) {
        this.view = view;

        // Saved state wins over arguments, and its cards are shown without a new request once loaded.
        if (savedInstanceState != null && savedInstanceState.containsKey(PAY_ITEM)) {
            model = savedInstanceState.getParcelable(PAY_ITEM);
        }
        if (model == null) {
            if (arguments.containsKey(PAY_ITEM) && arguments.getSerializable(PAY_ITEM) != null) {
                model = new PaymentInfoModel((PayItem) arguments.getSerializable(PAY_ITEM));
                view.showPayItem(model.getPayItem());
                loadCbc();
            } else {
                // With no payment in the arguments, the view leaves the screen.
                view.noPayItem();
            }
        } else {
            view.showPayItem(model.getPayItem());
            // A non-empty list whose first element is non-null counts as loaded cards. A null list
            // means they were never loaded, so the request runs again. An empty list or a null
            // first element means they were loaded with no cards.
            if (model.getCashBackCards() != null && !model.getCashBackCards().isEmpty() && model.getCashBackCards().get(0) != null) {
                view.showCbc(model.getCashBackCards());
            } else if (model.getCashBackCards() == null) {
                loadCbc();
            } else {
                view.noCbc();
            }
        }
    }

    /**
     * Saves the whole model, loaded cards included, under the key the constructor reads back.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(PAY_ITEM, model);
    }

    private void loadCbc() {
        new SearchCashBackCardByIdOperation(this, model.getPayItem().getId()).execute();
    }

    @Override
    public void onStart() {
        view.showProgress(true);
    }

    @Override
    public void onResult(List<CashBackCard> object) {
        // The result is stored even when it is empty, so a restored model with an empty list shows
        // not-found instead of requesting again.
        model.setCashBackCards(object);
        view.showProgress(false);
        if (object != null && !object.isEmpty() && object.get(0) != null) {
            view.showCbc(object);
        } else {
            view.noCbc();
        }
    }

    @Override
    public void onError(int code) {
        view.showProgress(false);
        view.noCbc();
    }

    @Override
    public void onError(Exception e) {
        view.showProgress(false);
        view.noCbc();
    }

    public void sendBrodcast(LockUnlockType action) {
        Intent intent = new Intent(PaymentsMonReportController.UPDATE_LIST_ACTION);
        intent.putExtra(PaymentsMonReportController.TYPE, action);
        intent.putExtra(PaymentsMonReportController.PAYMENT_ID, model.getPayItem().getId());
        // LocalBroadcastManager delivers only within this app, to receivers registered for
        // UPDATE_LIST_ACTION.
        LocalBroadcastManager.getInstance(view.getBaseFragmentActivity()).sendBroadcast(intent);
    }
}
