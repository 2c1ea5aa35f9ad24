/*
 * Controller for the account-flow report. It starts a LoadAccountFlowTask for the stored search
 * response and receives the task's callbacks through the base class. It then fills the view with a
 * four-column header and a list. Clicking a row opens AccountFlowInfoDialog for that row's item.
 * Before the list is shown, updateTotal relabels or drops the row marked as the total.
 */
package ru.torteza.pay.gui.mon.reports.account.flow;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.gui.mon.reports.common.ICommonReportsController;
import ru.torteza.pay.gui.mon.reports.common.ICommonReportsView;

import slat.model.AccountFlowResult;

public class AccountFlowReportController extends ICommonReportsController<AccountFlowResult> {

    public AccountFlowReportController(ICommonReportsView view, Bundle args, Bundle savedInstanceState) {
        super(view, args, savedInstanceState);
    }

    @Override
    public void onClick(Object item) {
        // The clicked object is the row's item passed up by the holder, so it is always an
        // AccountFlowResult here.
        DialogHelper.showAccountFlowInfoDialog(view.getBaseFragmentActivity(),
                (AccountFlowResult) item);
    }

    @Override
    protected void loadData() {
        // The task gets this controller as its listener. Progress, results and errors come back
        // through onStart, onResult and onError in ICommonReportsController.
        new LoadAccountFlowTask(this, model.getSearchResponse()).execute();
    }

    @Override
    protected void updateView() {
        // Null covers a new model or data set to null by a load. Empty covers an empty result.
        if (model.getData() == null || model.getData().isEmpty()) {
            view.showEmptyView();
        } else {
            // With no activity, updateTotal could not read the localized total label, so nothing
            // is drawn.
            if (view.getBaseFragmentActivity() == null) {
                return;
            }
            view.setAdapter(new AccountFlowListAdapterV2(updateTotal(), this));
            view.initHeader(getHeaders());
        }

    }

    @Override
    protected void updateTitle() {
        view.updateTitle(R.string.reports_account_flow);
    }

    private List<String> getHeaders() {
        List<String> headers = new ArrayList<>();
        headers.add(getString(R.string.account_flow_column_operations));
        headers.add(getString(R.string.account_flow_column_till));
        headers.add(getString(R.string.account_flow_column_bonus));
        headers.add(getString(R.string.account_flow_column_overdraft));
        return headers;
    }

    /**
     * Works on a shallow clone of the model's list, which must be an ArrayList for the casts to
     * hold. It finds the first row whose legal equals TOTAL. With exactly two rows, as in [row,
     * TOTAL], the total row is removed, leaving [row]. Otherwise that row's legal is replaced by
     * the localized "total" text. Because the clone shares its items, the relabel also changes the
     * item in model data. A later updateView then finds no TOTAL row, and the saved model keeps
     * the localized label.
     */
    private List<AccountFlowResult> updateTotal() {
        List<AccountFlowResult> results = (ArrayList) ((ArrayList) model.getData()).clone();
        int totalResultIndex = -1;
        for (int i = 0; i < results.size(); i++) {
            if (AccountFlowResult.TOTAL.equals(results.get(i).getLegal())) {
                totalResultIndex = i;
                break;
            }
        }
        if (totalResultIndex != -1) {
            if (results.size() == 2) {
                results.remove(totalResultIndex);
            } else {
                results.get(totalResultIndex).setLegal(view.getBaseFragmentActivity().getString(R.string.total));
            }
        }
        return results;
    }
}
