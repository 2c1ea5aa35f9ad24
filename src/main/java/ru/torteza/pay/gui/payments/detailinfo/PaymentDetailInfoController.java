/*
 * Supplies one payment's form elements to PaymentDetailInfoFragment. The constructor injects the
 * store, then prefers a model from the saved state. Only when there is none does it read the
 * payment from the store by id. onSaveInstanceState writes the model back under the same key, so a
 * recreated screen skips the store.
 */
package ru.torteza.pay.gui.payments.detailinfo;

import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.Store;

/**
 * Loads the form elements of the payment "payment-id" (what was entered plus what the server
 * added) into the model, or restores them from the saved state.
 */
public class PaymentDetailInfoController {

    @Inject
    Store store;

    private PaymentDetailInfoModel model;

    public PaymentDetailInfoController(Bundle args, Bundle savedInstanceState) {
        // Injection comes first because the store is needed below when no saved model exists.
        BaseApplication.getComponentManager().inject(this);
        if (savedInstanceState != null) {
            model = savedInstanceState.getParcelable(PaymentDetailInfoModel.PAYMENT_DETAL_MODEL);
        }
        if (model == null) {
            model = new PaymentDetailInfoModel();
            if (args != null && args.containsKey("payment-id")) {
                PayItem pi = store.selectById(args.getLong("payment-id"));
                if (pi != null && pi.getForm() != null) {
                    // Copies the form into a new LinkedList, so the model holds its own list. If
                    // the payment is missing or has no form, no details are set here.
                    model.setPaymentDetails(new LinkedList<>(pi.getForm()));
                }
            }
        }
    }

    public List<InputElement> getPaymentDetails() {
        return model.getPaymentDetails();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(PaymentDetailInfoModel.PAYMENT_DETAL_MODEL, model);
    }
}
