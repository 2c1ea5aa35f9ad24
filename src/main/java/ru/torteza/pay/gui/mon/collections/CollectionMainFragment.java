/*
 * Shows the collection screen as two pager tabs, notes and coins, plus a grand total, and forwards
 * the user's actions to a CollectionMainController. The controller is created only after the
 * pager's first layout. Until then it is null, which is why most callbacks check for it. The
 * controller calls back through ICollectionMainView to fill each tab's list fragment and the
 * total. onPause copies the controller's model into the fragment arguments, so a view rebuilt
 * later restores the list, search text and day without reloading.
 */
package ru.torteza.pay.gui.mon.collections;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.mon.collections.collection.CollectionListFragment;
import ru.torteza.pay.util.FragmentUtilsV2;
import ru.torteza.pay.util.Utils;

import slat.model.MoneyCollection;

public class CollectionMainFragment extends BaseFragment implements ICollectionMainView,
        SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, AdapterView.OnItemSelectedListener {
    /**
     * Views and the adapter are recreated in every onCreateView.
     */
    private transient ViewPager collectionPager;
    private transient FragmentPagerAdapter adapter;
    private transient View collectionContent;
    private transient TextView total;
    private CollectionMainController controller;

    private static final int TAB_CASH = 0;
    private static final int TAB_COIN = 1;
    private static final int PAGE_COUNT = 2;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_collection_main_list, container, false);
        total = (TextView) view.findViewById(R.id.collections_grand_total_sum);
        collectionContent = view.findViewById(R.id.tab_content);
        collectionPager = (ViewPager) view.findViewById(R.id.collection_pager);
        // The child fragment manager owns the tab fragments, which is why onDataLoaded searches it
        // for them.
        adapter = new LocalFragmentPagerAdapter(getChildFragmentManager());
        collectionPager.setAdapter(adapter);
        // The refresh layout is stored in the field inherited from the base class.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_collection);
        tabLayout.setupWithViewPager(collectionPager);
        // The listener removes itself on its first call, so exactly one controller is built per
        // view creation. It captures savedInstanceState from this onCreateView call.
        collectionPager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // From API 16 the removal method is called removeOnGlobalLayoutListener;
                        // older versions only have removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            collectionPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            collectionPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        controller = new CollectionMainController(CollectionMainFragment.this, getArguments(), savedInstanceState);
                    }
                });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets up the base menu with the day choices from collections_condition and this fragment
        // as item listener. The list position then becomes the controller's day (0 today, 1
        // yesterday).
        initBaseMenu(true, getString(R.string.encashment), getResources().getStringArray(R.array.collections_condition), this);
        if (controller != null) {
            getBaseFragmentActivity().setSelectedItemNavList(controller.getDay());
        }
    }

    /**
     * Saving the model into the arguments lets a new controller, created after the view is
     * rebuilt, take it up through the args branch of its constructor.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            Bundle args = new Bundle();
            controller.onSaveInstanceState(args);
            setArguments(args);
        }
    }

    @Override
    public void onDataLoaded(List<MoneyCollection> cash, List<MoneyCollection> coin) {
        collectionContent.setVisibility(View.VISIBLE);
        // Guards against results that arrive while the fragment is detached. The two tab fragments
        // are looked up by pager position and cast to CollectionListFragment, which is the only
        // type the adapter creates.
        if (isAdded()) {
            ((CollectionListFragment) Utils.findFragmentByPosition(getChildFragmentManager(), collectionPager, adapter, TAB_CASH)).updateData(cash);
            ((CollectionListFragment) Utils.findFragmentByPosition(getChildFragmentManager(), collectionPager, adapter, TAB_COIN)).updateData(coin);
        }
    }

    @Override
    public void onLoadError() {
        collectionContent.setVisibility(View.GONE);
    }

    @Override
    public void updateTotal(int sum) {
        if (isAdded()) {
            // The sum is in hundredths. For example, 12345 becomes 123.45 before it is formatted
            // with the currency pattern.
            total.setText(MessageFormat.format(getString(R.string.number_currency_sum_format), sum / 100d));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controller != null) {
            controller.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRefresh() {
        controller.forseLoadData(new Bundle());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getBaseFragmentActivity().getMenuInflater().inflate(R.menu.collections, menu);
        // The search view is taken from the inflated collections menu. When a controller exists,
        // its stored query and day are written back, and a non-empty query opens the search field.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.mcl_search));
        searchView.setOnQueryTextListener(this);
        if (controller != null) {
            searchView.setQuery(controller.getSearchParam(), false);
            if (!TextUtils.isEmpty(controller.getSearchParam())) {
                searchView.setFocusable(true);
                searchView.setIconified(false);
            }
            getBaseFragmentActivity().setSelectedItemNavList(controller.getDay());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        } else if (item.getItemId() == R.id.action_refresh_mcl) {
            controller.forseLoadData(new Bundle());
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke refilters the data and updates the tabs and total through the
        // controller.
        if (controller != null) {
            controller.search(newText);
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (controller != null) {
            controller.selectDay(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Supplies two pages, each a new CollectionListFragment. Any position other than TAB_CASH gets
     * the coins title.
     */
    private class LocalFragmentPagerAdapter extends FragmentPagerAdapter {
        public LocalFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == TAB_CASH || TAB_COIN == position) {
                fragment = CollectionListFragment.newInstance();
            } else {
                fragment = null;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == TAB_CASH ? getString(R.string.collections_tab_notes) : getString(R.string.collections_tab_coins);
        }

    }


}
