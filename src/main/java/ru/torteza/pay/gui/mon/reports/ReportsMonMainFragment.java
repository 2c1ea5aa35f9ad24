/*
 * A report search form with a date range, a multi-select status spinner, agent and point spinners,
 * and a report type spinner. onCreateView binds every view and fills in the defaults.
 * updateSpinnerPoints and updateSpinnerAgents are called from outside with loaded data, so they
 * rely on views bound there. Each spinner row is a map whose "value" text SimpleAdapter shows and
 * whose "id" identifies the choice, using the keys MonReportUtils reads back.
 */
package ru.torteza.pay.gui.mon.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.common.components.DateEdit;
import ru.torteza.pay.gui.common.components.MultiSelectionSpinner;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.Point;
import slat.model.Snapshot;
import slat.model.Subagent;

@Deprecated
public class ReportsMonMainFragment extends BaseFragment {

    /**
     * Hidden together with agentTitle whenever there are no agents to show or the fragment is not
     * attached.
     */
    private Spinner spinnerAgents;
    private MultiSelectionSpinner spinnerStatus;
    private DateEdit textDateBegin;
    private DateEdit textDateEnd;

    private Spinner spinnerPoints;

    private Spinner spinnerReportType;

    private TextView agentTitle;


    /**
     * Must match the keys MonReportUtils uses to read spinner selections.
     */
    private static final String VALUE = "value";
    private static final String ID = "id";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View newView = inflater.inflate(R.layout.fragment_reports_mon_main, container, false);
        textDateBegin = (DateEdit) newView.findViewById(R.id.search_time_begin);
        textDateEnd = (DateEdit) newView.findViewById(R.id.search_time_end);
        spinnerAgents = (Spinner) newView.findViewById(R.id.search_agent);
        spinnerPoints = (Spinner) newView.findViewById(R.id.search_points);

        spinnerReportType = (Spinner) newView.findViewById(R.id.report_type_spinner);

        agentTitle = (TextView) newView.findViewById(R.id.search_agent_title);
        spinnerStatus = (MultiSelectionSpinner) newView.findViewById(R.id.search_status);

        // The up arrow is enabled only on non-laptop layouts. On laptops the home action is not
        // offered this way.
        if (!getBaseFragmentActivity().isLaptop()) {
            getBaseFragmentActivity().getActivityActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        getBaseFragmentActivity().getActivityActionBar().setDisplayShowTitleEnabled(true);
        spinnerReportType.setOnItemSelectedListener(new EntryOptionAdapter());
        // Runs after the status and date views are bound, since it writes to them.
        setDefaultValueForField();
        return newView;
    }



    /**
     * A null spinner, null snapshot, null list or empty list leaves the spinner unchanged.
     */
    public void updateSpinnerPoints(Snapshot snapshot) {
        if (spinnerPoints == null || snapshot == null)
            return;

        List<Point> points = snapshot.getPoints();

        if (points == null)
            return;

        ArrayList<Map<String, Object>> pointsMap = new ArrayList<Map<String, Object>>(points.size() + 1);

        if (points.isEmpty())
            return;


        // With several points, an "all" row (id -1) comes first. For example, 3 points give 4
        // rows, where row 0 is "all". A single point gets just its own row.
        if (points.size() > 1) {
            pointsMap.add(createEntryAll());
            for (int i = 0; i < points.size(); i++) {
                Point p = points.get(i);
                pointsMap.add(createPointEntry(p));
            }
        } else {
            Point p = points.get(0);
            pointsMap.add(createPointEntry(p));
        }

        SimpleAdapter pointsAdapter = new SimpleAdapter(getBaseFragmentActivity(),
                pointsMap,
                android.R.layout.simple_spinner_dropdown_item,
                new String[]{VALUE},
                new int[]{android.R.id.text1});

        spinnerPoints.setAdapter(pointsAdapter);
        // Selects row 0, which is "all" or the only point.
        spinnerPoints.setSelection(0);

    }

    /**
     * Unlike the points method, this one does not check the spinner for null, so it needs
     * onCreateView to have run.
     */
    public void updateSpinnerAgents(List<Subagent> agents) {


        if (agents == null) {
            spinnerAgents.setVisibility(View.GONE);
            agentTitle.setVisibility(View.GONE);
            return;
        }

        ArrayList<Map<String, Object>> agentsMap = new ArrayList<Map<String, Object>>(agents.size() + 1);

        if (agents.isEmpty()) {
            spinnerAgents.setVisibility(View.GONE);
            agentTitle.setVisibility(View.GONE);

            return;
        }

        // Every agent is added in list order, with no "all" row in this spinner.
        agentsMap.add(createAgentEntry(agents.get(0)));
        for (int i = 1; i < agents.size(); i++) {
            agentsMap.add(createAgentEntry(agents.get(i)));
        }

        // The rows are built first, but if the fragment has detached, the spinner and title are
        // hidden instead of being filled.
        if (!isAdded()) {
            spinnerAgents.setVisibility(View.GONE);
            agentTitle.setVisibility(View.GONE);
            return;
        }


        SimpleAdapter agentsAdapter = new SimpleAdapter(getBaseFragmentActivity(),
                agentsMap,
                android.R.layout.simple_spinner_dropdown_item,
                new String[]{VALUE},
                new int[]{android.R.id.text1});

        spinnerAgents.setAdapter(agentsAdapter);
        spinnerAgents.setSelection(0);
        spinnerAgents.setVisibility(View.VISIBLE);
        agentTitle.setVisibility(View.VISIBLE);
    }


    private Map<String, Object> createAgentEntry(Subagent agent) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put(VALUE, agent.getName() + " - " + (int) agent.getId());
        m.put(ID, agent.getId());
        return m;
    }

    private Map<String, Object> createPointEntry(Point point) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put(VALUE, point.getName() + " - " + point.getId());
        m.put(ID, point.getId());
        return m;
    }

    private Map<String, Object> createEntryAll() {
        Map<String, Object> m = new HashMap<String, Object>();
        // When the fragment is not attached, no text is stored, and SimpleAdapter shows an empty
        // label for this row.
        if (isAdded())
            m.put(VALUE, getString(R.string.search_all));
        m.put(ID, -1);
        return m;
    }

    private class EntryOptionAdapter implements AdapterView.OnItemSelectedListener {


        /**
         * Positions of the report type spinner's items.
         */
        public static final int TRANSACTION_LIST = 0;
        public static final int ACCOUNT_FLOW = 1;
        public static final int DEALER_FEE = 2;


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case TRANSACTION_LIST:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }


    /**
     * The status list's first item acts as "all" and is selected at the start. Both date fields
     * are set up from the same current Date.
     */
    public void setDefaultValueForField() {
        spinnerStatus.setItems(getResources().getStringArray(R.array.search_status));
        spinnerStatus.setFirstElementIsAll(true);
        spinnerStatus.setSelection(0);

        Date now = new Date();
        textDateEnd.init(now, -365, 0, null);
        textDateBegin.init(now, -365, 0, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the search_mon items to the options menu.
        getActivity().getMenuInflater().inflate(R.menu.search_mon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
        } else if (item.getItemId() == android.R.id.home) {
            // The up arrow goes back through FragmentUtilsV2.
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
