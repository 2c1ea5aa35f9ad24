/*
 * Cancels one stored payment from a queue task, choosing how from the payment's local state.
 * _process loads the row for the id given at construction and tests local state and local error
 * branch by branch, in order. Payments that have not gone through the server are cancelled
 * locally: their row is marked, and the counter kept in default shared preferences is reduced by
 * the income sum. Finished payments, and others that already have a processing id, are passed to
 * QueueUtils.cancel with the same connector and store.
 */
package ru.torteza.pay.app.queue.tasks;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.queue.QueueUtils;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.State;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.gui.payments.ProgressView;
import ru.torteza.pay.srv.Connector;

public class CancelPaymentTask extends ProgressibleTask {

    /**
     * Row id of the payment in Store, fixed at construction and read again each time _process
     * runs.
     */
    private long id;

    public CancelPaymentTask(long id, ProgressView progressView) {
        super(progressView);
        this.id = id;
    }

    @Override
    public void _process(final Connector connector, final Store store) {
        // The row is loaded fresh on each run, so a state written by an earlier task is seen here.
        final PayItem pi = store.selectById(id);
        final short localState = pi.getLocalState();
        // Only STATE_FINISH is always handed to QueueUtils.cancel, whatever its processing id.
        if (localState == Store.STATE_FINISH) {
            Logger.i("Try to cancel payment");
            QueueUtils.cancel(connector, store, pi);
        } else if (localState == Store.STATE_LOCAL_ERROR && pi.getLocalError() == 12) {
            Logger.i("Payment in local DB error, cancel it");
            store.setRemoteState(pi.getId(),
                    State.ERROR, State.ERROR_ANNUL, (short) 16, true);
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(connector.getContext());
            // Each local cancel branch gives the income sum back to the shared counter, so a
            // payment that never reached the server does not keep counting.
            BaseApplication.reduceCounter(preferences, pi.getSumIncome());
        } else if (localState == Store.STATE_UNKNOWN
                && pi.getLocalError() == Store.STATE_LOCAL_ERROR_CONNECT) {
            Logger.i("In 'connection error' state, cancel it");
            // A connection-error row is closed as STATE_FINISH with the cancel error, so a later
            // run takes the first branch instead.
            store.setLocalError(pi.getId(), Store.STATE_FINISH, Store.STATE_LOCAL_ERROR_CANCEL);

            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(connector.getContext());
            BaseApplication.reduceCounter(preferences, pi.getSumIncome());
        } else if (localState == Store.STATE_NEW || localState == Store.STATE_NOT_SENT) {
            Logger.i("In new state, cancel it");
            store.setLocalError(pi.getId(), Store.STATE_FINISH, Store.STATE_LOCAL_ERROR_CANCEL);

            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(connector.getContext());
            BaseApplication.reduceCounter(preferences, pi.getSumIncome());
        } else if (pi.getProcessingId() > 0) {
            Logger.i("Cancel payment");
            QueueUtils.cancel(connector, store, pi);
        } else {
            // No row or counter is changed here; the payment is only logged.
            Logger.i("Unknown action");
        }
    }

}
