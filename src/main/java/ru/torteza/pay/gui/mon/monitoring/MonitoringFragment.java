/*
 * Shows the monitoring list of points, rebuilding a fresh adapter from the controller's current
 * points, search text and grouping each time one of them changes. The MonitoringController built
 * in onCreateView holds that state and receives this fragment as its view; search changes,
 * navigation choices, pull-to-refresh and the refresh menu item all pass through it. A tap on a
 * point opens its detail screen, and a long press hands the point to the controller. When the
 * "show_subagent" preference is on, scrolling shows a snackbar holding a filter switch, which
 * hides itself a few seconds after scrolling stops.
 */
package ru.torteza.pay.gui.mon.monitoring;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IHolderLongClickListener;
import ru.torteza.pay.gui.mon.pointdetal.MainPointDetailFragment;
import ru.torteza.pay.gui.mon.pointdetal.PointDetailActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.Point;

public class MonitoringFragment extends BaseFragment implements
        AdapterView.OnItemSelectedListener,
        SearchView.OnQueryTextListener,
        IMonitoringView,
        IHolderLongClickListener<Point>,
        IHolderClickListener<Point> {

    private RecyclerView listView;
    private MonitoringController controller;
    private Switch filter;
    private LayoutInflater inflater;
    private MenuItem searchItem;
    private MenuItem refresh;
    private Snackbar mSnackbar;
    private View newView;
    private Timer timer;
    /**
     * Milliseconds the snackbar stays after scrolling becomes idle.
     */
    private static final int TIME_SHOW = 3000;
    /**
     * A drag shows the snackbar and cancels any pending dismissal, idle schedules a dismissal
     * TIME_SHOW ms later, and settling cancels it again so the snackbar stays until the list
     * stops.
     */
    private class LocalInScrollListener extends RecyclerView.OnScrollListener{
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            super.onScrollStateChanged(recyclerView, scrollState);
            if(scrollState == RecyclerView.SCROLL_STATE_DRAGGING){
                if(!mSnackbar.isShown()) {
                    mSnackbar.show();
                }
                timer.cancel();
            } else if (scrollState == RecyclerView.SCROLL_STATE_IDLE){
                // A cancelled Timer cannot schedule again, so each idle state gets a new one; its
                // task runs on the Timer's own background thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mSnackbar.dismiss();
                    }
                }, TIME_SHOW);
            } else {
                timer.cancel();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }


    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The scroll listener cancels this timer on its first drag, so it must exist before any
        // scrolling.
        timer = new Timer();

        newView = inflater.inflate(R.layout.fragment_monitoring, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) newView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // This runs only after onCreateView has returned, by which time controller
                        // has been assigned below.
                        controller.forceUpdate();
                    }
                });

        listView = (RecyclerView) mSwipeRefreshLayout.findViewById(R.id.listView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(llm);

        // The controller is given this fragment as its view and the saved bundle, which is null on
        // a first start.
        controller = new MonitoringController(this, savedInstanceState);

        return newView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the condition names as the action-bar navigation list with this fragment as
        // listener, then restores the selected entry and redraws from the controller.
        initBaseMenu(true, null, getResources().getStringArray(R.array.monitoring_condition), this);
        if (controller != null) {
            getBaseFragmentActivity().setSelectedItemNavList(controller.getItemPosition());
            updateView(controller.getPoints(), controller.getSearchParam(), controller.getCheck());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.monitoring, menu);
        refresh = menu.findItem(R.id.action_refresh_monitoring);
        searchItem = menu.findItem(R.id.mon_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        // Refills the search box with the stored text without submitting it.
        searchView.setQuery(controller.getSearchParam(), false);

        // The snackbar is rebuilt each time the menu is created, with the controller as the
        // switch's change listener.
        mSnackbar = createSnackbar(this.inflater, controller);

        // The preference is stored as a string and compared ignoring case; a missing value counts
        // as "false", so no scroll listener is added.
        boolean showFilter = "true".equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("show_subagent", "false"));
        if(showFilter) {
            // Clearing first keeps menu recreation from stacking several listeners on the same
            // list; mSnackbar is assigned above before this listener can use it.
            listView.clearOnScrollListeners();
            listView.addOnScrollListener(new LocalInScrollListener());

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Up navigation is consumed here; other items go to super, the refresh item after starting
        // an update.
        if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
            result = true;
        } else {
            if (item.getItemId() == R.id.action_refresh_monitoring) {
                controller.forceUpdate();
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView, since filtering already happens on
        // every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke stores the text in the controller and rebuilds the whole adapter with it.
        controller.setSearchParam(newText);
        updateView(controller.getPoints(), controller.getSearchParam(), controller.getCheck());
        return true;
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.onSaveInstanceState(outState);
    }

    /**
     * Заполнение списка информацией
     *
     * @param points - список точек
     */
    @Override
    public void updateView(List<Point> points, String searchParam, int check) {
        if (isAdded()) {
            MonitoringAdapterV2 adapterV2 = new MonitoringAdapterV2(
                    getBaseFragmentActivity(),
                    points,
                    check,
                    searchParam,
                    this,
                    this);

            // One item or fewer means nothing matched: points with no match leave only the total
            // row, and no points leave none; the list is then hidden and the previous adapter
            // stays attached.
            if (adapterV2.getItemCount() <= 1) {
                errorView(true);
            } else {
                listView.setAdapter(adapterV2);
                errorView(false);
            }
        }
    }

    private Snackbar createSnackbar(LayoutInflater inflater, CompoundButton.OnCheckedChangeListener controller) {
        // LENGTH_INDEFINITE keeps it shown until the scroll listener or onDestroy dismisses it;
        // the text is empty because the inflated switch view supplies the content.
        Snackbar snackbar = Snackbar.make(newView, "", Snackbar.LENGTH_INDEFINITE)
                .setAction("Action", null);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        View snackView = inflater.inflate(R.layout.snackbar_view, null);
        filter = (Switch) snackView.findViewById(R.id.snap_switch);
        // The listener is attached before setChecked, so restoring a checked state also notifies
        // the controller.
        filter.setOnCheckedChangeListener(controller);
        filter.setChecked(this.controller.isCheck());
        layout.addView(snackView);
        return snackbar;
    }
    @Override
    public void showProgress(boolean show) {
        super.showProgress(show);
        if (getActivity() != null) {
            if (refresh != null) {
                // While loading, refresh and search are hidden and the navigation list is removed;
                // afterwards they return and the controller's entry is selected again.
                refresh.setVisible(!show);
            }
            if (searchItem != null) {
                searchItem.setVisible(!show);
            }
            if (!show) {
                getBaseFragmentActivity().showNavList();
                if (controller != null) {
                    getBaseFragmentActivity().setSelectedItemNavList(controller.getItemPosition());
                }
            } else {
                getBaseFragmentActivity().hideNavList();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing the snackbar and cancelling the timer keeps a queued dismissal from running
        // after the fragment is gone.
        if(mSnackbar != null){
            mSnackbar.dismiss();
        }
        if(timer != null){
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void errorView(boolean show) {
        if (show) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLongClick(Point object) {
        controller.sendCmd(object);
    }

    @Override
    public void onClick(Point object) {
        Bundle bundle = new Bundle();
        // The point goes to the detail fragment as a Serializable under the "point" key.
        bundle.putSerializable("point", object);
        FragmentUtilsV2.openNextViewUseStack(getBaseFragmentActivity(), PointDetailActivity.class, new MainPointDetailFragment(), bundle);
    }

    /**
     * Метод нотификации ActionBar на смену условий представления.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (controller != null) {
            // The chosen position is stored in the controller, then the list is rebuilt with the
            // controller's current grouping value.
            controller.setItemPosition(position);
            updateView(controller.getPoints(), controller.getSearchParam(), controller.getCheck());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
