/*
 * Drives the payment monitoring list. loadData starts a SearchMonPayItemTask that reports back to
 * this controller, and updateView builds an adapter from the model's data. Before building the
 * adapter, it copies the data, removes the last item whose service name is "total" and shows that
 * item's sums as header lines, so the aggregate never appears as a payment row. Clicking a payment
 * opens the detail screen. A Bundle holding a lock type and a payment id starts a LockUnlockTask,
 * and its result patches the matching item's state and redraws the list.
 */
package ru.torteza.pay.gui.mon.reports.transactions;

import android.os.Bundle;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.mon.reports.common.ICommonReportsController;
import ru.torteza.pay.gui.mon.reports.common.ICommonReportsView;
import ru.torteza.pay.gui.mon.reports.transactions.info.PaymentInfoActivity;
import ru.torteza.pay.gui.mon.reports.transactions.info.PaymentInfoController;
import ru.torteza.pay.gui.mon.reports.transactions.info.PaymentInfoFragment;
import ru.torteza.pay.tasks.UniversalTaskListener;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.PaymentState;

public class PaymentsMonReportController extends ICommonReportsController<PayItem> {

    /**
     * Keys shared with the detail screen's broadcast: the lock or unlock action, the broadcast
     * action name and the payment id.
     */
    public static final String TYPE = "type";
    public static final String UPDATE_LIST_ACTION = "update_list_action";
    public static final String PAYMENT_ID = "payment_id";

    public PaymentsMonReportController(ICommonReportsView view, Bundle arguments, Bundle savedInstanceState) {
        super(view, arguments, savedInstanceState);
    }

    @Override
    public void onClick(Object object) {
        Bundle args = new Bundle();
        // The clicked object is the PayItem bound to the row. It is stored under the detail
        // controller's key so PaymentInfoController finds it in its arguments.
        args.putSerializable(PaymentInfoController.PAY_ITEM, (PayItem) object);
        FragmentUtilsV2.openNextViewUseStack(view.getBaseFragmentActivity(), PaymentInfoActivity.class, new PaymentInfoFragment(), args);
    }

    @Override
    protected void loadData() {
        // This controller is the task's listener, so the task's start, result and error callbacks
        // come back here.
        new SearchMonPayItemTask(this, model.getSearchResponse()).execute();
    }

    @Override
    protected void updateView() {
        if (model.getData() == null || model.getData().isEmpty()) {
            view.showEmptyView();
        } else {
            // Without an attached activity the adapter and its strings cannot be built, so the
            // redraw is skipped.
            if (view.getBaseFragmentActivity() == null) {
                return;
            }
            // updateTotal runs before the adapter is created, so the header shows the aggregate
            // and the adapter receives the list without it.
            view.setAdapter(new PaymentsMonAdapterV2(view.getBaseFragmentActivity(), this, updateTotal()));
        }
    }

    @Override
    protected void updateTitle() {
        view.updateTitle(R.string.payments_list);
    }

    /**
     * Метод ищет с конца списка элемент с итоговыми суммами, удаляет его из списка и возвращает.
     *
     * @param payItems - список платежей
     * @return последний элемент, который является агрегатом итоговой суммы, или null
     */
    private PayItem getAndRemoveTotalItem(List<PayItem> payItems) {
        // Scans from the end and stops at the first match, so only the last "total" item is
        // removed and any earlier ones stay in the list.
        for (int i = payItems.size() - 1; i >= 0; --i) {
            PayItem item = payItems.get(i);
            if ("total".equals(item.getServiceName())) {
                payItems.remove(i);
                return item;
            }
        }
        return null;
    }

    /**
     * Метод заполняет данными заголовок на странице списков платежей.
     */
    private List<PayItem> updateTotal() {
        // ArrayList.clone gives a shallow copy, so removing the total row leaves the model's list
        // whole for later redraws, such as after a lock result. The cast requires model data to be
        // an ArrayList.
        List<PayItem> items = (ArrayList<PayItem>) ((ArrayList<PayItem>) model.getData()).clone();
        PayItem payItem = getAndRemoveTotalItem(items);
        if (payItem != null) {
            view.initHeader(getHeaders(payItem));
        } else {
            // With no total row, the header is cleared by passing null.
            view.initHeader(null);
        }
        return items;
    }

    /**
     * Метод собирает строки заголовка из итоговых данных.
     */
    private List<String> getHeaders(PayItem payItem) {
        // Produces four lines in a fixed order: income, outcome, commission and cash.
        List<String> headers = new ArrayList<String>();
        headers.add(getHeader(R.string.sum_in_title, payItem.getSumIncome()));
        headers.add(getHeader(R.string.sum_out_title, payItem.getSumOutcome()));
        headers.add(getHeader(R.string.commission, payItem.getSumComm()));
        headers.add(getHeader(R.string.sum_cash_title, payItem.getSumCash()));
        return headers;
    }

    /**
     * Метод приводит сумму к правильному формату.
     */
    private String getHeader(int headerTitleId, int sum) {
        String format = getString(R.string.search_sum_format);
        // Sums are in hundredths, so 12345 becomes 123.45 before it goes into the search sum
        // format. The title sits on its own line above the amount.
        return getString(headerTitleId) + "\n" + MessageFormat.format(format, sum / 100d);
    }

    /**
     * Listens for the result of one lock or unlock request and keeps the payment id, so the new
     * state is applied to the right list item.
     */
    private class LocalLockUnlockTask implements UniversalTaskListener<PaymentState> {

        private final long paymentId;

        private LocalLockUnlockTask(long paymentId) {
            this.paymentId = paymentId;
        }

        @Override
        public void onStart() {
            // Reuses the controller's own start handling for this task.
            PaymentsMonReportController.this.onStart();
        }

        @Override
        public void onResult(PaymentState object) {
            view.showProgress(false);
            // Finds the item by id, copies the returned state and substate into it in place, and
            // redraws. If no item matches, the only effect is hiding the progress indicator.
            for (int i = 0; i < model.getData().size(); ++i) {
                if (model.getData().get(i).getId() == paymentId) {
                    model.getData().get(i).setSrvState(object.getState());
                    model.getData().get(i).setSrvSubstate(object.getSubstate());
                    updateView();
                    break;
                }
            }
        }

        @Override
        public void onError(Exception e) {
            view.showProgress(false);
            view.showError(e);
        }

        @Override
        public void onError(int code) {
            view.showProgress(false);
            view.showError(code);
        }
    }

    /**
     * Expects the Bundle shape that PaymentInfoController.sendBrodcast builds: a LockUnlockType
     * under TYPE and the payment id under PAYMENT_ID.
     */
    public void onResult(Bundle object) {
        LockUnlockType result = (LockUnlockType) object.getSerializable(TYPE);
        long id = object.getLong(PAYMENT_ID);
        new LockUnlockTask(result, id, new LocalLockUnlockTask(id)).execute();
    }
}
