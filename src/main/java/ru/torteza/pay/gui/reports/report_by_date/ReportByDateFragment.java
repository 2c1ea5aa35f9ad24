/*
 * Shows a date-range report as a swipe-to-refresh list. Callers create it through newInstance,
 * which puts the start and end milliseconds into the arguments. onCreateView builds the list and
 * hands the arguments and saved state to a ReportByDateController. The fragment then acts as that
 * controller's view: it shows progress, shows the rows through ReportsAdapterV2, hides the list
 * when there are no rows, or opens an error dialog. Pulling to refresh and updateReport both send
 * the request again through the controller.
 */
package ru.torteza.pay.gui.reports.report_by_date;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.IListView;
import ru.torteza.pay.util.TimeCondition;

import slat.model.PointStatisticsEntry;

public class ReportByDateFragment extends BaseFragment implements IListView<PointStatisticsEntry>, SwipeRefreshLayout.OnRefreshListener {

    public static final String REPORT_DATE_START_TAG = "reports_date_start_tag";
    public static final String REPORT_DATE_END_TAG = "reports_date_end_tag";
    private transient RecyclerView reportList;
    private ReportByDateController controller;

    /**
     * Defaults to the range that TimeCondition returns for STAT_TODAY.
     */
    public static Fragment newInstance() {
        Pair<Date, Date> datePair = TimeCondition.getPairDateByType(TimeCondition.STAT_TODAY);
        return newInstance(datePair.first, datePair.second);
    }

    public static Fragment newInstance(Date start, Date end) {
        return newInstance(start.getTime(), end.getTime());
    }

    /**
     * Both values are stored as epoch milliseconds, and the controller needs both keys before it
     * loads anything.
     */
    public static Fragment newInstance(long start, long end) {
        Fragment fragment = new ReportByDateFragment();
        Bundle args = new Bundle();
        args.putLong(REPORT_DATE_START_TAG, start);
        args.putLong(REPORT_DATE_END_TAG, end);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.frag_list, container, false);
        reportList = (RecyclerView) rootView.findViewById(R.id.list);
        reportList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The list must be set up and hidden before the controller is built, because a restored
        // controller calls showList or showEmptyView from its constructor.
        showEmptyView();
        controller = new ReportByDateController(this,getArguments(),savedInstanceState);
        return rootView;
    }

    public void updateReport(long start, long end) {
        controller.updateReport(start,end);
    }

    public void updateReport() {
        controller.updateReport();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.onSaveInstanceState(outState);
    }

    @Override
    public void showList(List<PointStatisticsEntry> list) {
        showProgress(false);
        reportList.setVisibility(View.VISIBLE);
        // A new adapter is built for every result, so no rows from an earlier result carry over.
        ReportsAdapterV2 adapter = new ReportsAdapterV2(list, getBaseFragmentActivity());
        reportList.setAdapter(adapter);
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
        // An error hides the list and stops progress before the dialog opens.
        showEmptyView();
        DialogHelper.show(getBaseFragmentActivity(), errorCode);
    }

    @Override
    public void showError(Exception ex) {
        showEmptyView();
        // The exception dialog needs the activity for its message string, so it is skipped while
        // there is no activity.
        if (getBaseFragmentActivity() != null) {
            DialogHelper.show(getBaseFragmentActivity(), getBaseFragmentActivity().getString(R.string.task_network_error), ex);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reuses the range held in the controller's model.
        controller.updateReport();
    }
}
