/*
 * Base report controller linking view, model and loading task. The constructor restores the model
 * from saved state or builds one from the arguments' search response. It then either loads data or
 * redraws. The task reports back through UniversalTaskListener: onStart shows progress, onResult
 * stores the rows and calls updateView, and either onError clears the list and shows the error.
 * These abstract methods run from this constructor, before any subclass constructor body.
 */
package ru.torteza.pay.gui.mon.reports.common;

import android.os.Bundle;

import java.util.List;

import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.SearchResponse;

public abstract class ICommonReportsController<T> implements IHolderClickListener, UniversalTaskListener<List<T>> {

    public static final String SEARCH_RESPONSE = "search-response";
    private static final String COMMON_REPORTS_MODEL = "common_reports_model";
    protected CommonReportsModel<T> model;
    protected ICommonReportsView view;

    public ICommonReportsController(ICommonReportsView view, Bundle args, Bundle savedInstanceState) {
        this.view = view;
        // A restored model carries both the rows and the search response.
        if (savedInstanceState != null && savedInstanceState.containsKey(COMMON_REPORTS_MODEL)) {
            model = savedInstanceState.getParcelable(COMMON_REPORTS_MODEL);
        }
        // Three cases follow. With no model, a new one is built and data is loaded. A restored
        // model with null data, saved before a load finished, loads again. A restored model with
        // data is redrawn without reloading.
        if (model == null) {
            model = new CommonReportsModel<>();
            if (args != null && args.containsKey(SEARCH_RESPONSE)) {
                model.setSearchResponse((SearchResponse) args.getSerializable(SEARCH_RESPONSE));
            }
            loadData();
        } else if (model.getData() == null) {
            loadData();
        } else {
            updateView();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(COMMON_REPORTS_MODEL, model);
    }

    protected abstract void loadData();

    private void onDataLoaded(List<T> data) {
        model.setData(data);
        updateView();
    }

    protected abstract void updateView();

    /**
     * Resolves strings through the view's activity, so the view must be attached.
     */
    protected String getString(int id) {
        return view.getBaseFragmentActivity().getString(id);
    }

    protected abstract void updateTitle();

    @Override
    public void onStart() {
        view.showProgress(true);
    }

    @Override
    public void onResult(List<T> data) {
        // Progress is hidden before the rows are stored and drawn, for null or empty results as
        // well.
        view.showProgress(false);
        onDataLoaded(data);
    }

    @Override
    public void onError(int errorCode) {
        // The list is hidden before the error is shown, so stale rows do not stay on screen.
        view.showProgress(false);
        view.showEmptyView();
        view.showError(errorCode);
    }

    @Override
    public void onError(Exception ex) {
        view.showProgress(false);
        view.showEmptyView();
        view.showError(ex);
    }
}
