package ru.torteza.pay.gui.balance;

import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.ResponseTask;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.Balance;
import slat.model.Response;

/**
 * Asks the balance (op balance) through the connector it is given; used by the balance widget,
 * which has no injected connector.
 */
public class BalanceTask extends ResponseTask<Balance> {

    private Connector connector;

    public BalanceTask(Connector connector, UniversalTaskListener<Balance> listener) {
        super(listener);
        this.connector = connector;
    }

    @Override
    protected Response<Balance> request() throws Exception {
        return connector.getBalance();
    }
}
