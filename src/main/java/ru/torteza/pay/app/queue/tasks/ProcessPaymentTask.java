package ru.torteza.pay.app.queue.tasks;

import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.queue.QueueUtils;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.gui.payments.ProgressView;
import ru.torteza.pay.srv.Connector;

/**
 * Moves one stored payment on: one without a processing id is sent (online or offline), one
 * with a processing id has its state asked from the server.
 */
public class ProcessPaymentTask extends ProgressibleTask {

    private long id;

    public ProcessPaymentTask(long id, ProgressView progressView) {
        super(progressView);
        this.id = id;
    }

    @Override
    public void _process(Connector connector, Store store) {
        PayItem pi = store.selectById(id);
        if (pi == null) {
            Logger.e("Payment not found: id = " + id);
            return;
        }
        if (pi.getProcessingId() > 0) {
            QueueUtils.checkState(connector, store, pi);
        } else if (pi.isOnline()) {
            QueueUtils.processOnlinePayment(connector, store, pi);
        } else {
            QueueUtils.processPayment(connector, store, pi);
        }
    }
}
