/*
 * Shows the list of report types from the report_types string array and passes each tap to
 * ReportsMonListController with the tapped position. The controller is created in onCreateView, so
 * taps are handled only once the view exists. The action bar title is set again on every resume,
 * and the home button goes back through FragmentUtilsV2.
 */
package ru.torteza.pay.gui.mon.reports.listmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Фрагмент меню отчетов
 */
public class ReportsMonListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ReportsMonListController controller;

    /**
     * These values also serve as list positions, so the order of the report_types string array
     * must match them. REPORT_TYPE and REPORT_TYPE_BY_POINTS_TYPE are the bundle keys the
     * controller writes.
     */
    public static final int TRANSACTION_LIST = 0;
    public static final int ACCOUNT_FLOW = 1;
    public static final int DEALER_FEE = 2;
    public static final String REPORT_TYPE = "report-type";
    public static final String REPORT_TYPE_BY_POINTS_TYPE = "report_type_by_points_type";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) getActivity();
        View newView = inflater.inflate(R.layout.fragment_mon_reports, container, false);
        ArrayAdapter<String> stringArrayAdapter =
                new ArrayAdapter<>(baseFragmentActivity, R.layout.spinner_item, getResources().getStringArray(R.array.report_types));
        ListView agentsView = (ListView) newView.findViewById(R.id.report_type_list);
        agentsView.setAdapter(stringArrayAdapter);
        agentsView.setOnItemClickListener(this);
        controller = new ReportsMonListController();
        return newView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on each resume, the reports title is set again when the user comes
        // back to this screen.
        initBaseMenu(true, getString(R.string.reports), null, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Home is handled here and reported as handled; every other item is left to the base
        // class.
        if ((item.getItemId() == android.R.id.home)) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        controller.showReport(getBaseFragmentActivity(), position);
    }
}
