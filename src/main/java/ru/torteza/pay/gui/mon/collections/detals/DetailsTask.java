/*
 * Gives ResponseTask the request for one money collection's items. request passes the id set at
 * construction to the connector, which is injected in the constructor and so is set before any
 * request runs.
 */
package ru.torteza.pay.gui.mon.collections.detals;

import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.ResponseTask;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.MoneyCollectionItem;
import slat.model.Response;

/**
 * Loads the items of one money collection (op mcd).
 */
public class DetailsTask extends ResponseTask<List<MoneyCollectionItem>> {

    private int id;
    @Inject
    Connector connector;

    public DetailsTask(int id, UniversalTaskListener<List<MoneyCollectionItem>> listener) {
        super(listener);
        this.id = id;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected Response<List<MoneyCollectionItem>> request() throws Exception {
        return connector.getMoneyCollectionDetails(id);
    }
}
