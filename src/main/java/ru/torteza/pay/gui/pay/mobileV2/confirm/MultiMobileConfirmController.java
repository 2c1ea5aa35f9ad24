/*
 * Builds the screen's model from fragment arguments or, failing that, from saved state, then tells
 * the view either to list the payments or to show none. init must run after construction, and pay
 * forwards the current payments to the view for sending.
 */
package ru.torteza.pay.gui.pay.mobileV2.confirm;

import android.os.Bundle;

import ru.torteza.pay.gui.pay.mobileV2.MobilePayments;

public class MultiMobileConfirmController {
    private MultiMobileConfirmModel model;
    private IMultiMobileConfirmView view;

    public MultiMobileConfirmController(IMultiMobileConfirmView view, Bundle arguments, Bundle savedInstanceState) {
        this.view = view;
        // Arguments take priority: saved state is read only when the arguments lack the payments
        // key.
        if (arguments != null && arguments.containsKey(MultiMobileConfirmFragment.MULTI_MOBILE_PAYMENTS)) {
            model = new MultiMobileConfirmModel();
            model.setPayments((MobilePayments) arguments.getSerializable(MultiMobileConfirmFragment.MULTI_MOBILE_PAYMENTS));
        } else if (savedInstanceState != null && savedInstanceState.containsKey(MultiMobileConfirmFragment.MULTI_MOBILE_PAYMENTS)) {
            model = savedInstanceState.getParcelable(MultiMobileConfirmFragment.MULTI_MOBILE_PAYMENTS);
        }
    }

    public void init() {
        if (model != null && model.getPayments() != null) {
            view.showPayments(model.getPayments().getPayments());
        } else {
            // An empty model replaces a missing one, so onSaveInstanceState still has a model to
            // write.
            model = new MultiMobileConfirmModel();
            view.noPayments();
        }
    }

    public void pay() {
        view.sendPayment(model.getPayments());
    }

    void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(MultiMobileConfirmFragment.MULTI_MOBILE_PAYMENTS, model);
    }
}
