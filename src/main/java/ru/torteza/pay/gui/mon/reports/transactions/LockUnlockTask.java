/*
 * Runs a lock or unlock of one payment as a ResponseTask that yields the payment's new state. The
 * constructor keeps the action and the payment id, then has the component manager fill connector
 * so that request can reach the server.
 */
package ru.torteza.pay.gui.mon.reports.transactions;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.ResponseTask;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.PaymentState;
import slat.model.Response;

/**
 * Locks or unlocks one payment on the server (op lock / unlock) and passes its new state on.
 */
public class LockUnlockTask extends ResponseTask<PaymentState> {

    private LockUnlockType type;
    private long id;
    @Inject
    Connector connector;

    public LockUnlockTask(LockUnlockType type, long id, UniversalTaskListener<PaymentState> listener) {
        super(listener);
        this.type = type;
        this.id = id;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected Response<PaymentState> request() throws Exception {
        // Only LOCK calls lockPayment; UNLOCK, and a null type, call unlockPayment.
        return type == LockUnlockType.LOCK ? connector.lockPayment(id) : connector.unlockPayment(id);
    }
}
