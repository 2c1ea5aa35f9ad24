package ru.torteza.pay.gui.mon.reports.account.flow;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.ResponseTask;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.AccountFlowResult;
import slat.model.Response;
import slat.model.SearchResponse;

/**
 * Loads the account flow report (op account-flow). The rows reach the listener as an ArrayList,
 * because the report controller clones and parcels them as one.
 */
public class LoadAccountFlowTask extends ResponseTask<List<AccountFlowResult>> {

    private SearchResponse response;
    @Inject
    Connector connector;

    public LoadAccountFlowTask(UniversalTaskListener<List<AccountFlowResult>> listener, SearchResponse response) {
        super(listener);
        this.response = response;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected Response<List<AccountFlowResult>> request() throws Exception {
        return connector.loadAccountFlow(response);
    }

    @Override
    protected List<AccountFlowResult> data(List<AccountFlowResult> data) {
        return data != null ? new ArrayList<>(data) : null;
    }
}
