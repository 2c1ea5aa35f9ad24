/*
 * Generic report screen implementing ICommonReportsView. It owns a header row of four column
 * TextViews and a RecyclerView. All loading and drawing are delegated to the controller that
 * ReportsControllerFactory picks from the fragment's arguments. A local broadcast can push new
 * results into the controller when it is a payments report. The controller's model is saved with
 * the fragment's state. Most view callbacks check getBaseFragmentActivity() and do nothing when
 * the fragment is detached.
 */
package ru.torteza.pay.gui.mon.reports.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.mon.reports.transactions.PaymentsMonReportController;
import ru.torteza.pay.util.FragmentUtilsV2;

public class CommonReportsFragment extends BaseFragment implements ICommonReportsView {

    /**
     * The four header cells in display order. initHeader writes titles into them by index.
     */
    private transient List<TextView> columns;
    private transient View columnView;
    private transient RecyclerView recyclerView;

    private ICommonReportsController controller;
    /**
     * Acts only on the "update_list_action" action, and only when the active controller is a
     * PaymentsMonReportController. It hands that controller the intent extras.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "update_list_action".equals(intent.getAction())
                    && controller instanceof PaymentsMonReportController) {
                ((PaymentsMonReportController) controller).onResult(intent.getExtras());
            }
        }
    };

    /**
     * The "report-type" key is the one ReportsControllerFactory.getReportType reads to choose the
     * controller.
     */
    public static Fragment newInstance(int reportType) {
        Fragment fragment = new CommonReportsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("report-type", reportType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_base_report, container, false);
        columns = new ArrayList<>();
        columns.add((TextView) view.findViewById(R.id.column_1));
        columns.add((TextView) view.findViewById(R.id.column_2));
        columns.add((TextView) view.findViewById(R.id.column_3));
        columns.add((TextView) view.findViewById(R.id.column_4));
        columnView = view.findViewById(R.id.column_content);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Turns off the swipe container, so this screen offers no swipe gesture.
        view.findViewById(R.id.swipe_container).setEnabled(false);
        // Unregistered in onDestroy, and first here when the view is created again.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
                new IntentFilter("update_list_action"));
        // The controller is created last because its constructor may call updateView straight
        // away. That in turn uses columns, columnView and recyclerView through initHeader,
        // setAdapter or showEmptyView.
        controller = ReportsControllerFactory.createController(this, getArguments(), savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initBaseMenu(false, "", null, null);
        // Runs on every resume, so the report title is applied to the activity again after
        // initBaseMenu.
        controller.updateTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes back, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the controller's model. The controller restores it from savedInstanceState when
        // the view is created again.
        controller.onSaveInstanceState(outState);
    }

    @Override
    public void initHeader(List<String> columnsTitle) {
        // Null or empty titles hide the header row. Otherwise only min(titles, 4) cells are
        // written. Five titles set all four cells and drop the fifth. Three titles leave the
        // fourth cell with its existing text.
        if (columnsTitle == null || columnsTitle.isEmpty()) {
            columnView.setVisibility(View.GONE);
        } else {
            columnView.setVisibility(View.VISIBLE);
            int count = columnsTitle.size() < columns.size() ? columnsTitle.size() : columns.size();
            for (int i = 0; i < count; i++) {
                columns.get(i).setText(columnsTitle.get(i));
            }
        }
    }

    @Override
    public void setAdapter(ICommonRecyclerAdapter adapter) {
        // Also shows the header row, and sets a new LinearLayoutManager on every call.
        columnView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showEmptyView() {
        // An empty report hides both the header and the list.
        if (getBaseFragmentActivity() != null) {
            columnView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(int errorCode) {
        if (getBaseFragmentActivity() != null) {
            DialogHelper.show(getBaseFragmentActivity(), errorCode);
        }
    }

    @Override
    public void showError(Exception ex) {
        if (getBaseFragmentActivity() != null) {
            DialogHelper.show(getBaseFragmentActivity(), R.string.task_network_error, ex);
        }
    }

    @Override
    public void showProgress(boolean progress) {
        if (getBaseFragmentActivity() != null) {
            if (progress) {
                // The progress dialog belongs to the activity, so show and dismiss calls from the
                // controller must pair up.
                getBaseFragmentActivity().getProgressDialog().show();
            } else {
                getBaseFragmentActivity().getProgressDialog().dismiss();
            }
        }
    }

    @Override
    public void updateTitle(int titleId) {
        if (getBaseFragmentActivity() != null) {
            getBaseFragmentActivity().setTitle(titleId);
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView, so the receiver stops forwarding to a
        // controller whose fragment is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
