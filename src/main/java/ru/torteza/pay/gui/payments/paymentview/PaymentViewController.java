/*
 * Drives the payment detail screen: it loads one PayItem from the Store into a PaymentViewModel,
 * tells the view which actions to offer, and starts the refresh, cancel, print and repeat flows.
 * The model is restored from the saved bundle under "payment_model" when there is one, and
 * otherwise built from the "payment-id" argument; onSaveInstanceState writes it back under the
 * same key. Refresh and most cancels go through the injected QueueAgent. A cancel in server state
 * 60 with substate 0 instead runs a verifying task, whose listener writes the returned state to
 * the Store and asks the view to redraw.
 */
package ru.torteza.pay.gui.payments.paymentview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.List;

import javax.inject.Inject;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.queue.QueueAgent;
import ru.torteza.pay.app.queue.tasks.CancelPaymentTask;
import ru.torteza.pay.app.queue.tasks.ProcessPaymentTask;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.db.UpdateItemListener;
import ru.torteza.pay.device.printer.PrinterManager;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.payments.PaymentController;
import ru.torteza.pay.gui.payments.ProgressView;
import ru.torteza.pay.gui.payments.detailinfo.PaymentDetailInfoActivity;
import ru.torteza.pay.gui.payments.detailinfo.PaymentDetailInfoFragment;
import ru.torteza.pay.tasks.UniversalTaskListener;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.PaymentState;

/**
 * Контроллер для {@link PaymentViewFragment}
 */
public class PaymentViewController implements PrinterManager.PrinterFinishPrintListener {

    /**
     * Filled when the constructor calls the component manager's inject, so it is null before that
     * call.
     */
    @Inject
    QueueAgent queueAgent;

    @Inject
    Store store;

    /**
     * Supplies the activity, fragment, progress dialog and redraw hook. Its activity can be null,
     * and several methods check for that before using it.
     */
    private IPaymentView paymentView;

    private PaymentViewModel paymentViewModel;

    public PaymentViewController(Bundle args, Bundle bundleState, IPaymentView paymentView) {
        this.paymentView = paymentView;
        // Injection has to happen before the store is used below. Otherwise store is still null
        // and no payment gets loaded.
        BaseApplication.getComponentManager().inject(this);
        // A saved bundle takes priority over the arguments, so after recreation the payment is not
        // reread here. updatePayItem refreshes it later.
        if (bundleState != null) {
            paymentViewModel = bundleState.getParcelable("payment_model");
        }else {
            paymentViewModel = new PaymentViewModel();
            // Loads the item only when the id key is present, the activity and its application
            // exist, and the store was injected. Otherwise the model stays as newly constructed.
            if (args != null && args.containsKey("payment-id") && paymentView.getBaseFragmentActivity() != null
                    && paymentView.getBaseFragmentActivity().getBaseApplication() != null && store != null) {
                paymentViewModel.setPayItem(store.selectById(args.getLong("payment-id", 0)));
            }
        }
    }

    /**
     * Метод передачи данных о дополнительных параметрах на PaymentDetailInfoFragment
     */
    public void showPaymentDetals(){
        Bundle args = new Bundle();
        // Assumes a PayItem is loaded. Only its id is passed on to the detail screen.
        args.putLong("payment-id", paymentViewModel.getPayItem().getId());
        FragmentUtilsV2.openNextViewUseStack(paymentView.getBaseFragmentActivity(), PaymentDetailInfoActivity.class,new PaymentDetailInfoFragment(), args);
    }

    public PayItem getPayItem(){
        return paymentViewModel.getPayItem();
    }

    /**
     * Returns 0 when no payment is loaded. The view's store listener compares update ids against
     * this value.
     */
    public long getPaymentId() {
        long paymentId = 0;
        if (paymentViewModel.getPayItem() != null) {
            paymentId = paymentViewModel.getPayItem().getId();
        }
        return paymentId;
    }

    /**
     * Returns false as soon as the form holds an element keyed "repeat_payment". Returns true when
     * no element has that key or no payment is loaded.
     */
    public boolean checkRepeatPayment() {
        boolean result = true;
        if (paymentViewModel.getPayItem() != null) {
            for(InputElement element : paymentViewModel.getPayItem().getForm()) {
                if (element.getKey().equals("repeat_payment")) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * Запуск процесса обмена со шлюзом
     */
    public void executeTask(ProgressView progressView) {
        // The task receives the current payment id, or 0 if none is loaded, and reports progress
        // through the given view.
        queueAgent.executeTask(new ProcessPaymentTask(getPaymentId(), progressView));
    }

    /**
     * Проверка видимости меню "отменить платеж"
     *
     * @param progress - состояние прогресса
     * @return - видимость меню
     */
    public boolean getCancelVisibility(boolean progress) {
        // Assumes a PayItem is loaded. The outer group is true for any of these: local state 2
        // with local error 12, local state 4 with error -1, local state -1, server state 40 with
        // substate 7, server state 10, or server state 60 with substate 0 when the application's
        // cancelPayment() is true. The result also requires no progress, not online and not
        // encashment. Example: server state 10, offline, not encashment, no progress gives true.
        PayItem pi = paymentViewModel.getPayItem();
        return (((pi.getLocalState() == 2) && (pi.getLocalError() == 12)) ||
                ((pi.getLocalState() == 4) && (pi.getLocalError() == -1)) ||
                (pi.getLocalState() == -1) || ((pi.getSrvState() == 40) && (pi.getSrvSubstate() == 7)) ||
                ((paymentView.getBaseFragmentActivity() != null && paymentView.getBaseFragmentActivity().getBaseApplication() != null &&
                        paymentView.getBaseFragmentActivity().getBaseApplication().cancelPayment()) && (pi.getSrvState() == 60) && (pi.getSrvSubstate() == 0))
                || pi.getSrvState() == 10) && (!progress) && (!pi.isOnline()) && !pi.isEncashment();
    }

    /**
     * Проверка видимости меню "поновить состояние платежа"
     *
     * @param progress - состояние прогресса
     * @return - видимость меню
     */
    public boolean getRefreshVisibility(boolean progress) {
        // Hidden while progress runs and whenever the local state is 3. Assumes a PayItem is
        // loaded.
        return ((paymentViewModel.getPayItem().getLocalState() != 3)
                && (!progress));
    }

    /**
     * Задача на отмену платежа
     */
    public void cancelPayment(final ProgressView progressView) {
        BaseFragmentActivity baseFragmentActivity = paymentView.getBaseFragmentActivity();
        // The confirmation dialog appears only while the activity's isShow() is true; otherwise
        // the call does nothing.
        if (baseFragmentActivity.isShow()) {
            DialogHelper.Builder builder = new DialogHelper.Builder(baseFragmentActivity);
            builder.setTitle(R.string.attention);
            builder.setMessage(R.string.cancel_payment_message);
            builder.setPositiveButton(R.string.cancel_payment_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PayItem payItem = paymentViewModel.getPayItem();
                    // Server state 60 with substate 0 takes the verifying cancel, which needs the
                    // processing id, the form's id1 value, the outgoing sum and the creation time.
                    // Any other state, or a null item, queues a CancelPaymentTask by local id
                    // instead.
                    if (payItem != null && payItem.getSrvState() == 60 && payItem.getSrvSubstate() == 0) {
                        new CancelWithVerifyingTask(payItem.getProcessingId(), getId1(payItem.getForm()),
                                payItem.getSumOutcome(), payItem.getCreated(), new LocalCancelTaskListener()).execute();
                    } else {
                        queueAgent.executeTask(new CancelPaymentTask(paymentViewModel.getPayItem().getId(), progressView));
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }
    }

    /**
     * Сохранение модели
     *
     * @param outState - бандл состояния
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putParcelable("payment_model", paymentViewModel);
        }
    }

    /**
     * Returns the value of the first element keyed "id1". Returns null when the list is null or no
     * element has that key.
     */
    private String getId1(List<InputElement> data) {
        String id1 = null;
        if (data != null) {
            for (InputElement ie : data) {
                if ("id1".equals(ie.getKey())) {
                    id1 = ie.getValue();
                    break;
                }
            }
        }
        return id1;
    }

    /**
     * Обновление pay-элемента
     */
    public void updatePayItem() {
        // Rereads the current payment by id and replaces it only when the store returns a row, so
        // a missing row keeps the old copy. Skipped when there is no activity or application.
        if (paymentView.getBaseFragmentActivity() != null && paymentView.getBaseFragmentActivity().getBaseApplication() != null) {
            if (paymentViewModel.getPayItem() != null) {
                PayItem payItem = store.selectById(paymentViewModel.getPayItem().getId());
                if (payItem != null) {
                    paymentViewModel.setPayItem(payItem);
                }
            }
        }
    }

    public void addUpdateListener(UpdateItemListener listener) {
        store.addUpdateListener(listener);
    }

    public void removeUpdateListener(UpdateItemListener listener) {
        store.removeUpdateListener(listener);
    }

    /**
     * Печать чека в зависимости от состояния настроек
     */
    public void print() {
        // A dummy printer combined with showing the check turned off only gives a not-configured
        // message. Every other combination prints the receipt.
        PrinterManager printerManager = PrinterManager.getInstance();
        if (printerManager.currentPrinterIsDummy(paymentView.getBaseFragmentActivity())
                && !printerManager.isShowCheck(paymentView.getBaseFragmentActivity())) {
            DialogHelper.show(paymentView.getBaseFragmentActivity(), paymentView.getBaseFragmentActivity().getString(R.string.printer_not_config));
        } else {
            printerManager.printCheck(paymentView.getBaseFragmentActivity(),
                    getPayItem(), paymentView.getBaseFragment().getPrintStateListener(this));
        }
    }

    @Override
    public void printFinish() {
        // ignored
    }

    public void repeatPayment() {
        if (paymentView.getBaseFragmentActivity().isShow()) {
            DialogHelper.Builder builder = new DialogHelper.Builder(paymentView.getBaseFragmentActivity());
            builder.setTitle(R.string.attention);
            builder.setMessage(R.string.payments_repeat_message);
            // Refreshes the payment before the click listener captures it, so the repeat uses the
            // latest stored copy.
            updatePayItem();
            builder.setPositiveButton(R.string.payments_repeat_add, new PaymentController.PaymentsRepeatOnClickListener(getPayItem(),
                    paymentView.getBaseFragmentActivity(), paymentView.getBaseFragment().getPrintStateListener(this)));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }
    }

    /**
     * Задача на обновление статуса платежа
     */
    public void updateStatePayment(ProgressView progressView) {
        // Does the same thing as pull-to-refresh: queues a ProcessPaymentTask for this payment.
        executeTask(progressView);
    }

    /**
     * Обновление состояния платежа
     *
     * @param ps        - состояние платежа
     * @param pi        - pay-элемент
     * @param applicaton - приложение
     */
    private void updatePaymentState(PaymentState ps, PayItem pi, BaseApplication applicaton) {
        // With no application nothing is written to the store, but the view is still redrawn at
        // the end.
        if (applicaton != null) {
            if (ps != null) {
                Logger.i("Response: " + ps);
                Logger.i("Set server state: " + ps + " to payment: " + pi.getId());
                // A nonzero verifying error only shows a message and leaves the store unchanged. A
                // null or zero error falls through to the state updates.
                if (ps.getVerifyingError() != null && ps.getVerifyingError() != 0) {
                    if (paymentView.getBaseFragmentActivity() != null) {
                        DialogHelper.show(paymentView.getBaseFragmentActivity(), getError(ps.getVerifyingError()));
                    }
                } else if (ps.getFinalStateDate() != null) {
                    // The boolean flag passed to the store is true exactly when the state is 60 or
                    // 80.
                    store.setRemoteStateAndDateCancel(pi.getId(), ps.getState(), ps.getSubstate(), ps.getErrorCode(),
                            ps.getState() == 60 || ps.getState() == 80,
                            ps.getFinalStateDate());
                    // Only state 60 with substate 6 calls reduceCounter, passing the default
                    // shared preferences and the incoming sum.
                    if (ps.getState() == 60 && ps.getSubstate() == 6) {
                        BaseApplication.reduceCounter(PreferenceManager.getDefaultSharedPreferences(applicaton), pi.getSumIncome());
                    }
                } else {
                    store.setRemoteState(pi.getId(), ps.getState(), ps.getSubstate(), ps.getErrorCode(),
                            ps.getState() == 60 || ps.getState() == 80);
                }
            } else {
                // A null response is stored as state 80, substate 5, error 0, with the flag set.
                store.setRemoteState(pi.getId(), (short) 80, (short) 5, (short) 0, true);
            }
            Logger.i("SUCCESS!");
        }
        paymentView.updateView();
    }

    /**
     * Получение текста ошибки верификации
     *
     * @param verifyingError - код ошибки
     * @return текст ошибки
     */
    private String getError(int verifyingError) {
        // Codes 1 to 4 each map to their own string, and every other code maps to the generic
        // verifying message. Needs a non-null activity, which the caller checks first.
        String message;
        switch (verifyingError) {
            case 4:
                message = paymentView.getBaseFragmentActivity().getString(R.string.verifying_service_error);
                break;
            case 3:
                message = paymentView.getBaseFragmentActivity().getString(R.string.verifying_date_error);
                break;
            case 2:
                message = paymentView.getBaseFragmentActivity().getString(R.string.verifying_provider_error);
                break;
            case 1:
                message = paymentView.getBaseFragmentActivity().getString(R.string.verifying_legal_error);
                break;
            default:
                message = paymentView.getBaseFragmentActivity().getString(R.string.verifying_error);
                break;
        }
        return message;
    }

    /**
     * Слушатель задачи отмены платежа с верификацией
     */
    private class LocalCancelTaskListener implements UniversalTaskListener<PaymentState> {

        /**
         * Captured once, when the listener is created inside the dialog click. onResult therefore
         * uses the application present at that moment even if the activity is gone later.
         */
        private final BaseApplication application = paymentView.getBaseFragmentActivity() != null
                ? paymentView.getBaseFragmentActivity().getBaseApplication() : null;

        public void onStart() {
            paymentView.showProgressDialog(true);
        }

        public void onResult(PaymentState result) {
            // The dialog is hidden only while an activity exists, but the returned state is stored
            // either way.
            if (paymentView.getBaseFragmentActivity() != null) {
                paymentView.showProgressDialog(false);
            }
            updatePaymentState(result, paymentViewModel.getPayItem(), application);
        }

        public void onError(int errorCode) {
            if (paymentView.getBaseFragmentActivity() != null) {
                paymentView.showProgressDialog(false);
                DialogHelper.show(paymentView.getBaseFragmentActivity(), errorCode);
            }
        }

        public void onError(Exception ex) {
            if (paymentView.getBaseFragmentActivity() != null) {
                paymentView.showProgressDialog(false);
                DialogHelper.show(paymentView.getBaseFragmentActivity(), ex);
            }
        }
    }
}
