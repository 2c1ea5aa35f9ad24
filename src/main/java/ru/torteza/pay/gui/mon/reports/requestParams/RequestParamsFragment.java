/*
 * Shows the report request form and leaves its logic to a controller from
 * RequestParamsControllerFactory, which is chosen from the fragment's arguments and any saved
 * state. The controller drives the form through the IRequestParamsView methods: each init call
 * fills a widget and attaches a listener that sends user changes back through the controller's
 * update methods. Startup order matters: views are looked up and the controller is created in
 * onCreateView, but initView runs only from onCreateOptionsMenu, after the search menu item has
 * been found.
 */
package ru.torteza.pay.gui.mon.reports.requestParams;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import java.util.Date;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.common.components.DateEdit;
import ru.torteza.pay.gui.common.components.MultiSelectionSpinner;
import ru.torteza.pay.gui.mon.reports.requestParams.controllers.IBaseRequestParamsController;
import ru.torteza.pay.gui.mon.reports.requestParams.controllers.RequestParamsControllerFactory;
import ru.torteza.pay.util.FragmentUtilsV2;

public class RequestParamsFragment extends BaseFragment implements IRequestParamsView, TextWatcher {

    /**
     * Found in onCreateOptionsMenu just before initView, so it is already set when the controller
     * first calls back into this view.
     */
    private transient MenuItem searchMenuItem;

    private transient DateEdit textDateBegin;
    private transient DateEdit textDateEnd;
    private transient EditText searchId;
    private transient Spinner spinnerPoints;
    private transient Spinner spinnerAgents;
    private transient MultiSelectionSpinner spinnerStatus;
    private transient MultiSelectionSpinner spinnerPointTypes;

    /**
     * Section containers: the id, points, status and point-type sections are made visible only
     * when their init method runs, and showError hides the whole search context.
     */
    private transient View viewContent;
    private transient View idContent;
    private transient View pointsContent;
    private transient View statusContent;
    private transient View searchPointsContent;

    private IBaseRequestParamsController controller;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_mon_search_pay, container, false);
        textDateBegin = (DateEdit) view.findViewById(R.id.search_time_begin);
        textDateEnd = (DateEdit) view.findViewById(R.id.search_time_end);
        searchId = (EditText) view.findViewById(R.id.search_id);
        spinnerPoints = (Spinner) view.findViewById(R.id.search_points);
        spinnerAgents = (Spinner) view.findViewById(R.id.search_agent);
        spinnerStatus = (MultiSelectionSpinner) view.findViewById(R.id.search_status);
        spinnerPointTypes = (MultiSelectionSpinner) view.findViewById(R.id.search_points_type);
        viewContent = view.findViewById(R.id.search_context);
        idContent = view.findViewById(R.id.id_content);
        pointsContent = view.findViewById(R.id.points_content);
        statusContent = view.findViewById(R.id.status_content);
        searchPointsContent = view.findViewById(R.id.search_points_content);
        initBaseMenu(false, "", null, null);
        // The factory gets both the launch arguments, which hold the report type, and the saved
        // state, so a recreated fragment can rebuild its controller from what onSaveInstanceState
        // stored.
        controller = RequestParamsControllerFactory.createController(this, getArguments(), savedInstanceState);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller writes its own state into the same bundle the factory later receives as
        // savedInstanceState.
        controller.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.search_mon, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        // This call waits until the menu exists, so searchMenuItem is set before the controller
        // calls back into this view.
        controller.initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // The search action passes the two spinners themselves to the controller, not their
            // positions.
            controller.showReport(spinnerPoints, spinnerAgents);
        } else if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        }
        // Whatever item is selected, the return value comes from the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initDateStart(Date date, int minDateOffset, int maxDateOffset, String format) {
        textDateBegin.init(date, minDateOffset, maxDateOffset, format);
        // Each date the user picks is sent to the controller as the picker's time in milliseconds.
        textDateBegin.setDateSelectListener(new DateEdit.DateSelectListener() {
            @Override
            public void onDateSet(long timeInMillis) {
                controller.updateDateStart(timeInMillis);
            }
        });
    }

    @Override
    public void initDateEnd(Date date, int minDateOffset, int maxDateOffset, String format) {
        textDateEnd.init(date, minDateOffset, maxDateOffset, format);
        textDateEnd.setDateSelectListener(new DateEdit.DateSelectListener() {
            @Override
            public void onDateSet(long timeInMillis) {
                controller.updateDateEnd(timeInMillis);
            }
        });
    }

    @Override
    public void initId(String id) {
        idContent.setVisibility(View.VISIBLE);
        searchId.setText(id);
        // setText runs before the watcher is added, so the first value is not sent back; after
        // that, every edit reaches the controller through onTextChanged.
        searchId.addTextChangedListener(this);
    }

    @Override
    public void initPoints(SimpleAdapter adapter, int position) {
        pointsContent.setVisibility(View.VISIBLE);
        spinnerPoints.setAdapter(adapter);
        // The selection is applied before the listener is attached; after that, each chosen
        // position, an index into the given adapter, goes to updateSelectedPoint.
        spinnerPoints.setSelection(position);
        spinnerPoints.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                controller.updateSelectedPoint(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void initAgents(SimpleAdapter simpleAdapter, int position) {
        // Unlike the other sections, no container is made visible here, so the agents spinner
        // shows whenever the layout shows it.
        spinnerAgents.setAdapter(simpleAdapter);
        spinnerAgents.setSelection(position);
        spinnerAgents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                controller.updateSelectedAgent(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void initStatus(int idStatusArray, boolean firstElementIsAll, int[] selected) {
        statusContent.setVisibility(View.VISIBLE);
        // The items come from the string-array resource, and on each change the controller gets
        // the list of integers the spinner reports.
        spinnerStatus.setItems(getResources().getStringArray(idStatusArray));
        spinnerStatus.setFirstElementIsAll(firstElementIsAll);
        spinnerStatus.setSelection(selected);
        spinnerStatus.setListener(new MultiSelectionSpinner.MultiSelectionSpinnerSelectListener() {
            @Override
            public void onSelect(List<Integer> items) {
                controller.updateSlectedState(items);
            }
        });
    }

    @Override
    public void initPointTypes(int idStatusArray, boolean firstElementIsAll, int[] selected) {
        searchPointsContent.setVisibility(View.VISIBLE);
        spinnerPointTypes.setItems(getResources().getStringArray(idStatusArray));
        spinnerPointTypes.setFirstElementIsAll(firstElementIsAll);
        spinnerPointTypes.setSelection(selected);
        spinnerPointTypes.setListener(new MultiSelectionSpinner.MultiSelectionSpinnerSelectListener() {
            @Override
            public void onSelect(List<Integer> items) {
                controller.updateSlectedPointType(items);
            }
        });
    }

    @Override
    public void setTitle(int id) {
        getActivity().setTitle(id);
    }

    @Override
    public void showProgress(boolean show) {
        // Results from background work can arrive after the fragment has been detached, so each UI
        // update here first checks that the fragment is still added to an activity.
        if (isAdded() && getActivity() != null) {
            if (show) {
                getBaseFragmentActivity().getProgressDialog().show();
            } else {
                getBaseFragmentActivity().getProgressDialog().dismiss();
            }
        }
    }

    @Override
    public void showError() {
        if (isAdded() && getActivity() != null) {
            // An error hides both the search action and the form content, which leaves nothing to
            // submit.
            searchMenuItem.setVisible(false);
            viewContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(final Exception exception) {
        if (isAdded() && getActivity() != null) {
            // Exceptions are shown under the network-error message.
            DialogHelper.show(getBaseFragmentActivity(), R.string.task_network_error, exception);
        }
    }

    @Override
    public void onError(int code) {
        if (isAdded() && getActivity() != null) {
            // A numeric result code is passed to DialogHelper unchanged.
            DialogHelper.show(getBaseFragmentActivity(), code);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change sends the whole current text, not just the part that was edited.
        controller.updateId(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
