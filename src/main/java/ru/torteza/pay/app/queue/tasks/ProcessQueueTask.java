package ru.torteza.pay.app.queue.tasks;

import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.queue.QueueUtils;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.gui.encashment.EncashmentItem;
import ru.torteza.pay.gui.payments.ProgressView;
import ru.torteza.pay.srv.Connector;

/**
 * One sweep of the whole queue: sends the payments not sent yet, asks the states of those
 * awaiting one, then sends the new encashments. force (a refresh asked by the user) takes the
 * payments at once instead of after their retry delays.
 */
public class ProcessQueueTask extends ProgressibleTask {

    private boolean force;

    public ProcessQueueTask(boolean force, ProgressView progressView) {
        super(progressView);
        this.force = force;
    }

    @Override
    public void _process(Connector connector, Store store) {
        Logger.i("      -> Process queue, force = " + force);
        for (PayItem pi : store.selectNewPayments(force)) {
            QueueUtils.processPayment(connector, store, pi);
        }
        for (PayItem pi : store.selectNewOnlinePayments()) {
            QueueUtils.processOnlinePayment(connector, store, pi);
        }
        for (PayItem pi : store.selectForStates(force)) {
            QueueUtils.checkState(connector, store, pi);
        }
        for (PayItem pi : store.selectOnlineForStates()) {
            QueueUtils.checkState(connector, store, pi);
        }
        for (PayItem pi : store.selectForStatesCancel()) {
            QueueUtils.checkState(connector, store, pi);
        }
        for (EncashmentItem item : store.selectAllNewEncashments()) {
            QueueUtils.processEncashment(connector, store, item);
        }
    }
}
