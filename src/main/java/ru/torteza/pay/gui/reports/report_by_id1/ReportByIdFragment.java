/*
 * Screen that lists the payments whose account contains an entered id, and serves as the list view
 * that ReportByIdController drives. Callers pass new input through updateReport, and
 * pull-to-refresh goes through forseSearchPayments. The controller decides between a server query
 * and local filtering, then calls back showList, showEmptyView, startRequest or showError. Both
 * entry points need onCreateView to have run first, since the controller is created there.
 */
package ru.torteza.pay.gui.reports.report_by_id1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.IListView;
import ru.torteza.pay.gui.payments.PaymentsAdapter;

public class ReportByIdFragment extends BaseFragment implements IListView<PayItem>, SwipeRefreshLayout.OnRefreshListener {


    /**
     * The key under which newInstance(String) stores the id and the controller looks it up.
     */
    public static final String REPORT_ID_TAG = "reports_date_id_tag";
    private ReportByIdController controller;
    private transient RecyclerView reportList;


    /**
     * Without arguments the controller starts with an empty model and shows nothing until
     * updateReport is called.
     */
    public static Fragment newInstance() {
        return new ReportByIdFragment();
    }

    /**
     * The id goes into the arguments so it survives recreation. The controller reads it under
     * REPORT_ID_TAG only when there is no saved state.
     */
    public static Fragment newInstance(String id1) {
        Fragment fragment = new ReportByIdFragment();
        Bundle args = new Bundle();
        args.putString(REPORT_ID_TAG, id1);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.frag_list, container, false);
        reportList = (RecyclerView) view.findViewById(R.id.list);
        reportList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Hides the list before the controller exists; its constructor may then show the restored
        // or filtered list.
        showEmptyView();
        // Must come after reportList and the refresh layout are bound, because the constructor can
        // call showList or showEmptyView synchronously.
        controller = new ReportByIdController(this, getArguments(), savedInstanceState);
        return view;
    }

    public void updateReport(String id1) {
        // Not forced, so the server is queried only when the id is exactly three characters and
        // differs from the last one sent.
        controller.searchPayments(id1);
    }

    public void forseSearchPayments() {
        controller.forceSearchPayments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the model with its cached list and last sent id, so the controller can restore
        // them after recreation.
        controller.onSaveInstanceState(outState);
    }


    @Override
    public void showList(List<PayItem> list) {
        showProgress(false);
        reportList.setVisibility(View.VISIBLE);
        // The adapter needs the activity, so it is set only while attached. Otherwise the list
        // becomes visible with its previous adapter.
        if (isAdded()) {
            // A new adapter on every call replaces the old one, rather than updating it.
            PaymentsAdapter adapter = new PaymentsAdapter(list, getBaseFragmentActivity(), null, null);
            reportList.setAdapter(adapter);
        }
    }

    @Override
    public void showEmptyView() {
        showProgress(false);
        reportList.setVisibility(View.GONE);
    }

    @Override
    public void startRequest() {
        showProgress(true);
    }

    @Override
    public void showError(int errorCode) {
        showEmptyView();
        // The list is hidden first, and then a dialog for the error code is shown.
        DialogHelper.show(getBaseFragmentActivity(), errorCode);
    }

    @Override
    public void showError(Exception ex) {
        showEmptyView();
        // The dialog is shown only while an activity is present; the list is hidden either way.
        if (getBaseFragmentActivity() != null) {
            DialogHelper.show(getBaseFragmentActivity(), getBaseFragmentActivity().getString(R.string.task_network_error), ex);
        }
    }

    @Override
    public void onRefresh() {
        // Forces a server query with the first three characters, even when the same id was sent
        // before.
        forseSearchPayments();
    }
}
