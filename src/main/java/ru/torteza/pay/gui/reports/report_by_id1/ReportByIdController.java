/*
 * Holds the search state for the payment report by id and decides, on each change of the id,
 * whether to query the server or only filter the list it already has. The fragment builds it in
 * onCreateView and must forward onSaveInstanceState, so that the model in the Bundle can be
 * restored on recreation. Server queries run through SearchPayItemTask with this object as
 * listener, and onStart, onResult and onError drive the view. Every refresh of the list goes
 * through updateViewFromLocal, which filters the cached list by the current id.
 */
package ru.torteza.pay.gui.reports.report_by_id1;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.IListView;
import ru.torteza.pay.tasks.UniversalTaskListener;

public class ReportByIdController implements UniversalTaskListener<List<PayItem>> {

    /**
     * Both the shortest id that may reach the server and the length of the prefix actually sent.
     */
    private static final int MIN_ID_SEARCH_LENGTH = 3;
    private static final String REPORT_BY_ID_MODEL = "report_by_id_model";
    private IListView<PayItem> view;
    private ReportByIdModel model;

    public ReportByIdController(IListView<PayItem> view, Bundle args, Bundle savedInstanceState) {
        this.view = view;

        // A saved model takes precedence over the arguments, so the id passed in the arguments
        // triggers a search only on a fresh creation, not after recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(REPORT_BY_ID_MODEL)) {
            model = savedInstanceState.getParcelable(REPORT_BY_ID_MODEL);
        }

        if (model == null) {
            model = new ReportByIdModel();

            if (args != null && args.containsKey(ReportByIdFragment.REPORT_ID_TAG)) {
                String forsedId1 = args.getString(ReportByIdFragment.REPORT_ID_TAG);
                model.setId1(forsedId1);
                // Forced, so an argument id of 3 or more characters queries the server with its
                // first three characters right away.
                searchPayments(true);
            }

        } else {
            // A restored model already holds the last server list, so the view is rebuilt from it
            // without a network call.
            updateViewFromLocal();
        }
    }

    public void searchPayments(String id) {
        model.setId1(id);
        searchPayments(false);
    }

    public void searchPayments(boolean forceSearch) {
        // The server is asked when the id is exactly 3 characters and differs from the last
        // prefix sent, or when the search is forced and the id has at least 3 characters. Otherwise
        // the cached list is just filtered; for example, "1234" filters the results fetched for "123".
        if (model.getId1().length() < MIN_ID_SEARCH_LENGTH
                || (model.getId1().length() != MIN_ID_SEARCH_LENGTH && !forceSearch)
                || !isLastIdPartCorrect(forceSearch)) {
            updateViewFromLocal();
        } else {
            // Stores the full id, not the prefix. After a forced search with "12345" the server
            // gets "123", yet a later "123" still differs from "12345" and queries again.
            model.setLastId1Part(model.getId1());
            new SearchPayItemTask(this, getIdForSearth()).execute();
        }
    }

    private boolean isLastIdPartCorrect(boolean forceSearch) {
        // False only for an unforced search whose id equals the last id sent, e.g. last "123" and
        // id "123", which then filters locally.
        return  forceSearch || model.getLastId1Part() == null || !(model.getId1().equals(model.getLastId1Part()));
    }

    public void forceSearchPayments() {
        searchPayments(true);
    }

    /**
     * Keeps the items whose account contains the id as a substring. A null list before the first
     * result, or no match, shows the empty view.
     */
    private void updateViewFromLocal() {
        List<PayItem> data = new ArrayList<>();
        if (model.getReportsList() != null && !model.getReportsList().isEmpty()) {
            for (PayItem pi : model.getReportsList()) {
                if (pi.getAccount().contains(model.getId1())) {
                    data.add(pi);
                }
            }
        }
        if (!data.isEmpty()) {
            view.showList(data);
        } else {
            view.showEmptyView();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(REPORT_BY_ID_MODEL, model);
    }

    /**
     * Returns the first three characters, e.g. "12345" gives "123". searchPayments checks the
     * length before calling, so the exception is not reached from there.
     */
    private String getIdForSearth() {
        if (model == null || model.getId1() == null || model.getId1().length() < MIN_ID_SEARCH_LENGTH) {
            throw new IllegalArgumentException("Id1 length must be more that " + MIN_ID_SEARCH_LENGTH + " symbols");
        } else {
            return model.getId1().substring(0, MIN_ID_SEARCH_LENGTH);
        }
    }

    @Override
    public void onStart() {
        view.startRequest();
    }


    @Override
    public void onResult(List<PayItem> data) {
        // Replaces the cache and then filters by the current id, which may have grown while the
        // request ran.
        model.setReportsList(data);
        updateViewFromLocal();
    }

    @Override
    public void onError(int errorCode) {
        // The cached list stays as it was, so later typing still filters the old results.
        view.showError(errorCode);
    }

    @Override
    public void onError(Exception ex) {
        view.showError(ex);
    }
}
