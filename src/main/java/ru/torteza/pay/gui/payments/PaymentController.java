/*
 * Mediates between the payment list screen and the data layer. It holds a PaymentModel with the
 * filter period, condition id, spinner labels and a progress flag, restores it from a saved Bundle
 * under "payment_model" and writes it back on save. applyFilter turns the condition id into a date
 * range and hands it to the view, which then reads the matching payments through selectPayments
 * from the injected Store. Print and repeat actions arrive from the view's menus. A repeat goes
 * through a confirmation dialog whose listener adds the payment to the Store again, prints a check
 * and bumps a counter.
 */
package ru.torteza.pay.gui.payments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.PointParams;
import ru.torteza.pay.app.queue.QueueAgent;
import ru.torteza.pay.app.queue.tasks.ProcessQueueTask;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.db.UpdateItemListener;
import ru.torteza.pay.device.printer.PrintStateListener;
import ru.torteza.pay.device.printer.PrinterManager;
import ru.torteza.pay.gui.BaseFragmentActivity;

public class PaymentController implements PrinterManager.PrinterFinishPrintListener{

    @Inject
    Store store;

    @Inject
    QueueAgent queueAgent;

    private IPaymentFragmentView view;
    private PaymentModel model;

    /**
     * Injection happens before anything else, so store and queueAgent are ready for every later
     * call. When there is no saved state, or it holds no model, a fresh PaymentModel is used.
     */
    PaymentController(IPaymentFragmentView view, Bundle savedInstanceState) {

        this.view = view;
        BaseApplication.getComponentManager().inject(this);

        if (savedInstanceState != null) {
            model = savedInstanceState.getParcelable("payment_model");
        }
        if (model == null) {
            model = new PaymentModel();
        }
    }

    String[] getAdapterArray() {
        return model.getAdapterValue();
    }

    void setAdapterArray(String[] array) {
        model.setAdapterValue(array);
    }

    void onSaveInstanceState(Bundle outState) {
        if (outState == null)
            outState = new Bundle();
        outState.putParcelable("payment_model", model);
    }

    void updateDate(Date start, Date end) {
        model.setStartDate(start);
        model.setEndDate(end);
    }

    void setConditionId(int conditionId) {
        model.setConditionId(conditionId);
    }

    boolean isShowProgress() {
        return model.isShowProgress();
    }

    void setShowProgress(boolean showProgress) {
        model.setShowProgress(showProgress);
    }

    public List<PayItem> selectPayments() {
        // The range bounds are the model's dates, as last set by updateDate, passed as epoch
        // milliseconds.
        return store.selectFilterDate(model.getStartDate().getTime(), model.getEndDate().getTime());
    }

    void refreshPayments() {
        // Does not reload the list directly; it hands queue processing to QueueAgent as a
        // ProcessQueueTask that receives the view.
        queueAgent.executeTask(new ProcessQueueTask(true, view));
    }

    int getConditionId() {
        return model.getConditionId();
    }

    void applyFilter() {

        Calendar calendar = null;
        Date start = null;
        Date end = null;

        // Ids 0 to 3 map to today, yesterday, a rolling week and a rolling month. Any other id
        // changes nothing here.
        switch (model.getConditionId()) {
            case 0: //за сегодня
                // Today runs from local midnight to the current moment. end is captured before the
                // time fields are reset.
                calendar = Calendar.getInstance();
                end = calendar.getTime();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                start = calendar.getTime();
                view.applyFilter(start, end);
                break;
            case 1: //За вчера

                calendar = Calendar.getInstance();
                // Yesterday is a full day. For example, a call at 14:30 on the 10th gives the 9th
                // 00:00:00.000 through the 9th 23:59:59.999.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                start = calendar.getTime();

                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);
                end = calendar.getTime();

                view.applyFilter(start, end);

                break;
            case 2://За неделю
                calendar = Calendar.getInstance();
                end = calendar.getTime();
                // Subtracting one WEEK_OF_MONTH moves back seven days and keeps the time of day.
                // The range is therefore a rolling week ending now, not a calendar week.
                calendar.add(Calendar.WEEK_OF_MONTH, -1);
                start = calendar.getTime();
                view.applyFilter(start, end);
                break;
            case 3://За месяц
                calendar = Calendar.getInstance();
                end = calendar.getTime();
                // Rolling month: the same time one month earlier up to now. On 31 March, Calendar
                // clamps the start to the last day of February.
                calendar.add(Calendar.MONTH, -1);
                start = calendar.getTime();
                view.applyFilter(start, end);
                break;
        }

    }

    /**
     * The array holds 0, 1 or 2 labels. Print is offered only when a real printer is configured,
     * and repeat only when the point's limit is not exceeded. When both are present, print comes
     * first.
     */
    String[] getContextItems(PointParams pointParams) {
        boolean printerIsExist =
                !PrinterManager.getInstance().currentPrinterIsDummy(view.getBaseFragmentActivity());
        boolean repeatPaymentEnabled = !pointParams.isLimitExceed();

        int arraySize = 0;
        if (printerIsExist)
            arraySize++;
        if (repeatPaymentEnabled)
            arraySize++;

        String[] items = new String[arraySize];

        int counter = 0;

        if (printerIsExist) {
            items[counter++] =
                    view.getBaseFragmentActivity().getString(R.string.payments_detail_print);
        }
        if (repeatPaymentEnabled) {
            items[counter++] =
                    view.getBaseFragmentActivity().getString(R.string.payments_detail_repeat);
        }

        return items;
    }

    void printPayment(final PayItem pi){
        PrinterManager printerManager = PrinterManager.getInstance();
        // Only payments whose server state is 60 are printed; any other state shows the
        // not-success dialog.
        if (pi.getSrvState() == 60) {
            // The not-configured dialog appears only when the printer is the dummy and isShowCheck
            // is off. A dummy printer with isShowCheck on still goes to printCheck.
            if (printerManager.currentPrinterIsDummy(view.getBaseFragmentActivity()) &&
                    !printerManager.isShowCheck(view.getBaseFragmentActivity())) {
                DialogHelper.show(view.getBaseFragmentActivity(),
                        view.getBaseFragmentActivity().getString(R.string.printer_not_config));
            } else {
                printerManager.printCheck(view.getBaseFragmentActivity(), pi,
                        view.getBaseFragment().getPrintStateListener(this));
            }
        } else {
            DialogHelper.show(view.getBaseFragmentActivity(),
                    view.getBaseFragmentActivity().getString(R.string.not_success_payment));
        }
    }


    @Override
    public void printFinish() {
         //ничего не делаем
    }

    /**
     * Nothing is repeated until the user confirms; cancel just closes the dialog.
     */
    void repeatPayment(final PayItem pi){
        DialogHelper.Builder builder = new DialogHelper.Builder(view.getBaseFragmentActivity());
        builder.setTitle(R.string.attention);
        builder.setMessage(R.string.payments_repeat_message);

        builder.setPositiveButton(R.string.payments_repeat_add,
                new PaymentsRepeatOnClickListener(pi,view.getBaseFragmentActivity(), view.getBaseFragment().getPrintStateListener(this)));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Static, so it holds no controller reference; it gets its own Store injected in the
     * constructor.
     */
    public static class PaymentsRepeatOnClickListener implements DialogInterface.OnClickListener {

        private PayItem pi;
        private BaseFragmentActivity baseFragmentActivity;
        private PrintStateListener listener;
        @Inject
        Store store;

        public PaymentsRepeatOnClickListener(PayItem pi, BaseFragmentActivity activity, PrintStateListener listener) {
            this.listener = listener;
            this.pi = pi;
            this.baseFragmentActivity = activity;
            BaseApplication.getComponentManager().inject(this);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (pi != null) {
                // A payment counts as automatic when it is online or its form has an element keyed
                // "repeat_payment". Such payments are refused with the error toast.
                boolean isAutomaticPus = pi.isOnline();
                List<InputElement> ie = pi.getForm();
                for (InputElement i : ie) {
                    if (i.getKey().equals("repeat_payment")) isAutomaticPus = true;
                }
                if (!isAutomaticPus) {
                    // Adds the same PayItem to the Store, prints a check via
                    // printCheckWithRequest, then adds the payment's income sum to the counter in
                    // the default shared preferences.
                    store.addItem(pi);
                    Toast.makeText(baseFragmentActivity, R.string.prov_add_success, Toast.LENGTH_SHORT).
                            show();
                    PrinterManager.getInstance().printCheckWithRequest(baseFragmentActivity,
                            pi, listener);
                    BaseApplication.increaseCounter(
                            PreferenceManager.getDefaultSharedPreferences(baseFragmentActivity.getBaseApplication()),
                            pi.getSumIncome());
                } else {
                    Toast.makeText(baseFragmentActivity, R.string.prov_add_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    public List<PayItem> selectAllPayments() {
        return store.selectAll();
    }

    /**
     * Registers directly on the Store. The fragment adds and removes its listener around resume,
     * pause and progress.
     */
    public void addUpdateListener(UpdateItemListener listener){
        store.addUpdateListener(listener);
    }

    public void removeUpdateListener(UpdateItemListener listener){
        store.removeUpdateListener(listener);
    }
}
