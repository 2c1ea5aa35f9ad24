/*
 * Reports screen with two pager tabs, a date-based report and a search-by-text report, plus an
 * action-bar period spinner and a search field. User input goes to ReportsMainController, which
 * keeps the state and calls back through IReportsMainView to refresh the spinner, open the date
 * dialog or reload a child page. Child pages are looked up by pager position. The menu items shown
 * depend on the current page: the reports page shows the spinner and refresh, and the search page
 * shows the search field.
 */
package ru.torteza.pay.gui.reports;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.reports.report_by_date.ReportByDateFragment;
import ru.torteza.pay.gui.reports.report_by_id1.ReportByIdFragment;
import ru.torteza.pay.util.FragmentUtilsV2;
import ru.torteza.pay.util.Utils;

public class ReportsMainFragment extends BaseFragment implements IReportsMainView, AdapterView.OnItemSelectedListener, SearchView.OnQueryTextListener, ViewPager.OnPageChangeListener {
    private static final int PAGE_COUNT = 2;
    private static final int PAGE_REPORTS = 0;
    private static final int PAGE_SEARCH = 1;

    /**
     * Created in onCreateView; most callbacks below go through it, so they must not run before the
     * view is built.
     */
    private ReportsMainController controller;
    private transient ViewPager pager;
    private transient MenuItem searchItem, refresh;
    private transient SearchView searchView;
    private transient FragmentPagerAdapter pagerAdapter;

    private ArrayAdapter<String> arrayAdapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.frag_main_tab, container, false);

        // Built from savedInstanceState, so the period list, selected period, page and search text
        // come back after recreation.
        controller = new ReportsMainController(this, savedInstanceState);

        pager = (ViewPager) rootView.findViewById(R.id.collection_pager);
        pagerAdapter = new ReportsFragmentPageAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_collection);
        tabLayout.setupWithViewPager(pager);
        // The adapter gets a new ArrayList so it never wraps the model's list. updatePeriodList
        // clears the adapter and then adds the model's list, which would empty that list if both
        // shared it.
        arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, new ArrayList<>(controller.getPeriodList()));
        initBaseMenuAdapter(true, getString(R.string.reports), arrayAdapter, this);
        // Selects the restored period in the action-bar spinner.
        getBaseFragmentActivity().setSelectedItemNavList(controller.getSelectedPeriod());
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.reports, menu);
        refresh = menu.findItem(R.id.action_refresh_reports);
        inflater.inflate(R.menu.search, menu);
        searchItem = menu.findItem(R.id.action_payments_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
            searchView.setIconifiedByDefault(false);
            // Hidden until the search page is active; menuByPageId shows it.
            searchItem.setVisible(false);
            // Runs once after the first layout to put the saved query back. Submit is false, and
            // the controller ignores the text because it is unchanged.
            searchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        searchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        //noinspection deprecation
                        searchView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    searchView.setQuery(controller.getSearchText(), false);
                }
            });
        }
        // Removed first, so that recreating the menu does not register this page listener twice.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(controller.getSelectedPage());
        // menuByPageId uses refresh and searchItem, so it can only run after this method has
        // looked them up.
        menuByPageId(controller.getSelectedPage());


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        } else if (item.getItemId() == R.id.action_refresh_reports) {
            // Refresh reloads the date report, which the adapter places at position PAGE_REPORTS.
            ReportByDateFragment reportByDateFragment = (ReportByDateFragment) Utils.findFragmentByPosition(getChildFragmentManager(), pager, pagerAdapter, PAGE_REPORTS);
            reportByDateFragment.updateReport();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updatePeriodListAndPosition(List<String> result, int selectedDate) {
        updatePeriodList(result);
        updatePeriodPosition(selectedDate);
    }

    @Override
    public void updatePeriodList(List<String> result) {
        arrayAdapter.clear();
        arrayAdapter.addAll(result);
        arrayAdapter.notifyDataSetChanged();
    }

    @Override
    public void updatePeriodPosition(int selectedDate) {
        getBaseFragmentActivity().setSelectedItemNavList(selectedDate);
    }

    @Override
    public void showDateDialog() {
        // The controller is the dialog listener, so confirming reaches its select and Cancel
        // reaches its close.
        new ReportsDateSelectDialog(getBaseFragmentActivity(), controller).show();
    }

    @Override
    public void updateReportByDateView(long startDate, long endDate) {
        // Does nothing while this fragment is not added to an activity.
        if (isAdded()) {
            ((ReportByDateFragment) Utils.findFragmentByPosition(getChildFragmentManager(), pager, pagerAdapter, PAGE_REPORTS)).updateReport(startDate, endDate);
        }
    }

    @Override
    public void updateReportById1(String s) {
        if (isAdded()) {
            ((ReportByIdFragment) Utils.findFragmentByPosition(getChildFragmentManager(), pager, pagerAdapter, PAGE_SEARCH)).updateReport(s);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is handed over unchanged; the controller decides whether to load a
        // preset, open the dialog or do nothing.
        controller.updateSelectedDate(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; searching already happens on
        // every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        controller.searchByText(newText);
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stores the page for restoration, then switches the action bar between spinner and
        // refresh on one side and the search field on the other.
        controller.setSelectedPage(position);
        menuByPageId(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Any id other than PAGE_REPORTS is treated as the search page.
     */
    private void menuByPageId(int id) {
        if (id == PAGE_REPORTS) {
            getBaseFragmentActivity().showNavList();
            refresh.setVisible(true);
            searchItem.setVisible(false);
        } else {
            getBaseFragmentActivity().hideNavList();
            refresh.setVisible(false);
            // Focuses the search field when the search page becomes current.
            searchView.requestFocus();
            searchItem.setVisible(true);
        }
    }

    private class ReportsFragmentPageAdapter extends FragmentPagerAdapter {

        public ReportsFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Position 0 gives the date report and any other position gives the search report;
            // getCount limits the pager to two positions.
            return i == PAGE_REPORTS ? ReportByDateFragment.newInstance() : ReportByIdFragment.newInstance();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == PAGE_REPORTS ? getString(R.string.reports) : getString(R.string.reports_tab_search);
        }
    }
}
