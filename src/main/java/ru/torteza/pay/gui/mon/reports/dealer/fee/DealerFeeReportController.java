/*
 * Drives the dealer fee report screen on top of the shared reports controller. loadData starts
 * LoadDealerFeeTask with the model's search response. updateView then shows either the empty view
 * or a DealerFeeAdapter plus four column headers. The controller passes itself to the adapter as
 * the click listener, so a row tap comes back to onClick and opens the detail dialog.
 */
package ru.torteza.pay.gui.mon.reports.dealer.fee;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.gui.mon.reports.common.ICommonReportsController;
import ru.torteza.pay.gui.mon.reports.common.ICommonReportsView;

import slat.model.DealerFeeResult;

public class DealerFeeReportController extends ICommonReportsController<DealerFeeResult> {

    public DealerFeeReportController(ICommonReportsView view, Bundle startParams, Bundle savedInstanceState) {
        super(view, startParams, savedInstanceState);
    }

    @Override
    public void onClick(Object item) {
        // The cast relies on the adapter holding only DealerFeeResult rows.
        DialogHelper.showDealerFeeInfoDialog(view.getBaseFragmentActivity(), (DealerFeeResult) item);
    }

    @Override
    protected void loadData() {
        new LoadDealerFeeTask(this, model.getSearchResponse()).execute();
    }

    @Override
    protected void updateView() {
        if (model.getData() == null || model.getData().isEmpty()) {
            view.showEmptyView();
        } else {
            // Without an activity, updateTotal could not read the localized total label, so the
            // update is skipped.
            if (view.getBaseFragmentActivity() == null) {
                return;
            }
            view.setAdapter(new DealerFeeAdapter(updateTotal(), this));
            view.initHeader(getHeaders());
        }
    }

    @Override
    protected void updateTitle() {
        view.updateTitle(R.string.reports_dealer_fee);
    }

    private List<String> getHeaders() {
        List<String> headers = new ArrayList<>();
        headers.add(getString(R.string.reports_dealer_fee_in_out));
        headers.add(getString(R.string.reports_dealer_fee_comm_fee));
        headers.add(getString(R.string.reports_dealer_fee_comm_online_offline));
        headers.add(getString(R.string.reports_dealer_fee_total));
        return headers;
    }

    private List<DealerFeeResult> updateTotal() {
        // The clone is shallow. Removing a row leaves the model's list intact, but renaming the
        // total row changes the same object the model holds. getData must return an ArrayList, or
        // the cast throws.
        List<DealerFeeResult> items = (ArrayList<DealerFeeResult>)((ArrayList<DealerFeeResult>)model.getData()).clone();
        int totalResultIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            // The first row whose service is exactly "total" is treated as the summary row.
            if ("total".equals(items.get(i).getService())) {
                totalResultIndex = i;
                break;
            }
        }
        if (totalResultIndex != -1) {
            // With one service plus the total row, the total row is dropped: [A, total] becomes
            // [A]. With more rows, [A, B, total] keeps the total row, relabelled with
            // R.string.total. A list holding only the total row is relabelled.
            if (items.size() == 2) {
                items.remove(totalResultIndex);
            } else {
                DealerFeeResult totalRow = items.get(totalResultIndex);
                totalRow.setService(view.getBaseFragmentActivity().getString(R.string.total));
            }
        }
        return items;
    }

}
