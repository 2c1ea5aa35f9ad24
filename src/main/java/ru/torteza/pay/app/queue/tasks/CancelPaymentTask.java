package ru.torteza.pay.app.queue.tasks;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.queue.QueueUtils;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.gui.payments.ProgressView;
import ru.torteza.pay.srv.Connector;

/**
 * Cancels one stored payment by id, choosing the action from its local state. The if/else chain is
 * ordered, so only the first matching branch runs.
 */
public class CancelPaymentTask extends ProgressibleTask {

    private long id;

    public CancelPaymentTask(long id, ProgressView progressView) {
        super(progressView);
        this.id = id;
    }

    @Override
    public void _process(final Connector connector, final Store store) {
        // selectById is called without a null check, so the id must refer to an existing row.
        final PayItem pi = store.selectById(id);
        final short localState = pi.getLocalState();
        // Only local state 3 is always handed to QueueUtils.cancel, whatever its processing id.
        if (localState == 3) {
            Logger.i("Try to cancel payment");
            QueueUtils.cancel(connector, store, pi);
        } else if (localState == 2 && pi.getLocalError() == 12) {
            Logger.i("Payment in local DB error, cancel it");
            // 80 and 8 are the values of State.ERROR and State.ERROR_ANNUL.
            store.setRemoteState(pi.getId(),
                    (short) 80, (short) 8, (short) 16, true);
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(connector.getContext());
            // Every branch that cancels locally also reduces the stored counter by the payment's
            // income sum.
            BaseApplication.reduceCounter(preferences, pi.getSumIncome());
        } else if (localState == 4
                && pi.getLocalError() == -1) {
            Logger.i("In 'connection error' state, cancel it");
            store.setLocalError(pi.getId(), (short) 3, -2);

            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(connector.getContext());
            BaseApplication.reduceCounter(preferences, pi.getSumIncome());
        } else if (localState == 0 || localState == -1) {
            Logger.i("In new state, cancel it");
            store.setLocalError(pi.getId(), (short) 3, -2);

            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(connector.getContext());
            BaseApplication.reduceCounter(preferences, pi.getSumIncome());
        } else if (pi.getProcessingId() > 0) {
            Logger.i("Cancel payment");
            QueueUtils.cancel(connector, store, pi);
        } else {
            Logger.i("Unknown action");
        }
    }

}
