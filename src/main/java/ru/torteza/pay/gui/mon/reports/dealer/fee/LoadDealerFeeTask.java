package ru.torteza.pay.gui.mon.reports.dealer.fee;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.ResponseTask;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.DealerFeeResult;
import slat.model.Response;
import slat.model.SearchResponse;

/**
 * Loads the dealer fee report (op dealer-fee). The rows reach the listener as an ArrayList,
 * because the report controller clones and parcels them as one.
 */
public class LoadDealerFeeTask extends ResponseTask<List<DealerFeeResult>> {

    private SearchResponse response;
    @Inject
    Connector connector;

    public LoadDealerFeeTask(UniversalTaskListener<List<DealerFeeResult>> listener, SearchResponse response) {
        super(listener);
        this.response = response;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected Response<List<DealerFeeResult>> request() throws Exception {
        return connector.loadDealerFee(response);
    }

    @Override
    protected List<DealerFeeResult> data(List<DealerFeeResult> data) {
        return data != null ? new ArrayList<>(data) : null;
    }
}
