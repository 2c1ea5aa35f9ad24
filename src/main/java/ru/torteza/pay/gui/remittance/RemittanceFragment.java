/*
 * Shows a two-page pager with a replenish list and a transfer list. The replenish page has a
 * search action and the transfer page has a dropdown of transfer directions. Page changes,
 * dropdown choices, search text and local broadcasts go to a RemittanceController, which calls
 * back through IRemittanceView. Those callbacks find the child fragment by page position and
 * forward the update. The controller is created in onCreateView, but its saved state is applied
 * only after the search view's first layout, when both the pager and the search view exist.
 */
package ru.torteza.pay.gui.remittance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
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

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.remittance.replenish_list.ReplenishListFragment;
import ru.torteza.pay.gui.remittance.transfers_list.TransferListFragment;
import ru.torteza.pay.util.FragmentUtilsV2;
import ru.torteza.pay.util.Utils;

import slat.model.Transfer;

public class RemittanceFragment extends BaseFragment implements IRemittanceView, AdapterView.OnItemSelectedListener, SearchView.OnQueryTextListener, ViewPager.OnPageChangeListener {

    /**
     * Page positions in the pager, with replenish first and transfers second; the adapter, menu
     * switching and fragment lookups all depend on these values.
     */
    private static final int PAGE_COUNT = 2;
    public static final int PAGE_REPLENISH = 0;
    public static final int PAGE_TRANSFER = 1;

    private transient ViewPager pager;
    private transient FragmentPagerAdapter pagerAdapter;
    private transient MenuItem searchItem;
    private transient SearchView searchView;

    private RemittanceController controller;

    /**
     * Routes the two local broadcast actions to the controller and ignores other actions and null
     * intents. It is registered in onCreateView and removed in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("transfers_update".equals(intent.getAction())) {
                    controller.updateTransfer(intent);
                } else if ("replenish_update".equals(intent.getAction())) {
                    controller.addReplenish(intent);
                }
            }
        }
    };

    public static Fragment newInstance() {
        return new RemittanceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_main_tab, container, false);
        pager = (ViewPager) view.findViewById(R.id.collection_pager);
        // The child fragment manager makes the list fragments belong to this fragment, so they can
        // later be found through it.
        pagerAdapter = new RemittanceFragmentPageAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_collection);
        tabLayout.setupWithViewPager(pager);
        initBaseMenu(true, getString(R.string.replenishment_title), getResources().getStringArray(R.array.transfers_direction), this, true);
        // Restores the model from savedInstanceState when the fragment is recreated, so tab,
        // transfer type and search text carry over.
        controller = new RemittanceController(this, savedInstanceState);
        // Removing first keeps a second run of onCreateView from registering the same receiver
        // twice; the two register calls then add one filter per action.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
                new IntentFilter("transfers_update"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
                new IntentFilter("replenish_update"));
        return view;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pending edits received by broadcast are applied here, once the fragment is resumed.
        controller.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.subagent, menu);
        searchItem = menu.findItem(R.id.subagents_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // If the action view is absent, no query listener is set and initView is never called from
        // here.
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
            ViewTreeObserver vto = searchView.getViewTreeObserver();
            // Runs once: on the first layout pass the listener removes itself, using the method
            // name that fits the API level, and only then applies the saved state, since initView
            // needs searchView and pager ready.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        searchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        searchView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Removing before adding keeps this fragment from being registered twice as a
                    // page listener when the menu is recreated.
                    pager.removeOnPageChangeListener(RemittanceFragment.this);
                    pager.addOnPageChangeListener(RemittanceFragment.this);
                    controller.initView();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home navigates back and still falls through to the superclass, while the refresh action
        // is consumed here.
        if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        } else if (item.getItemId() == R.id.action_refresh_subagents) {
            controller.forseRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.onSaveInstanceState(outState);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke is sent, and the controller ignores repeats. Clearing the text makes the
        // search collapse to an icon by default again.
        controller.searchAccount(newText);
        if (TextUtils.isEmpty(newText)) {
            searchView.setIconifiedByDefault(true);
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The dropdown position is used directly as the transfer type.
        controller.selectTransferType(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // ничего не делать
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ничего не делать
    }

    @Override
    public void onPageSelected(int position) {
        controller.selectedPage(position);
        menuByPageId(position);
    }

    /**
     * The transfer page shows the direction dropdown and hides the title and search; any other
     * position shows the title and search and hides the dropdown. searchItem is set in
     * onCreateOptionsMenu, which must have run first.
     */
    private void menuByPageId(int position) {
        if (position == PAGE_TRANSFER) {
            getBaseFragmentActivity().setVisibilityTitle(false);
            searchItem.setVisible(false);
            getBaseFragmentActivity().showNavList();
        } else {
            getBaseFragmentActivity().setVisibilityTitle(true);
            getBaseFragmentActivity().hideNavList();
            searchItem.setVisible(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // ничего не делать
    }


    /**
     * Position 0 gives the replenish list and any other position the transfer list. getItem
     * creates new instances, so later access goes through findFragmentByPosition instead of kept
     * references.
     */
    private class RemittanceFragmentPageAdapter extends FragmentPagerAdapter {

        public RemittanceFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == PAGE_REPLENISH ? ReplenishListFragment.newInstance()
                    : TransferListFragment.newInstance();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == PAGE_REPLENISH ? getString(R.string.subagent_repltab)
                    : getString(R.string.subagent_trnstab);
        }
    }

    @Override
    public void selectTab(int tabNumber) {
        pager.setCurrentItem(tabNumber);
    }

    @Override
    public void initView(int tabNumber, int transfer, String account) {
        // Restores tab, dropdown selection and search text from the model. An empty query leaves
        // the search iconified, and a non-empty one keeps it expanded.
        selectTab(tabNumber);
        getBaseFragmentActivity().setSelectedItemNavList(transfer);
        searchView.setQuery(account, false);
        if (!TextUtils.isEmpty(account)) {
            searchView.setIconifiedByDefault(false);
        }
        // Called directly because selecting the page that is already current does not fire
        // onPageSelected, for example when restoring tab 0.
        menuByPageId(tabNumber);
    }

    @Override
    public void updateSelectedTransferType(int transferType) {
        // Each callback fetches the child fragment at a fixed page through
        // Utils.findFragmentByPosition and casts it to that page's list type.
        // TransferListFragment.update takes a type, a single transfer with its delete flag, or
        // nothing for a full reload.
        TransferListFragment fragment = (TransferListFragment) Utils.findFragmentByPosition(getChildFragmentManager(),
                pager, pagerAdapter, PAGE_TRANSFER);
        fragment.update(transferType);
    }

    @Override
    public void updateTransferView(Transfer transfer, boolean isDelete) {
        TransferListFragment fragment = (TransferListFragment) Utils.findFragmentByPosition(getChildFragmentManager(),
                pager, pagerAdapter, PAGE_TRANSFER);
        fragment.update(transfer, isDelete);
    }

    @Override
    public void refreshTransfers() {
        TransferListFragment fragment = (TransferListFragment) Utils.findFragmentByPosition(getChildFragmentManager(),
                pager, pagerAdapter, PAGE_TRANSFER);
        fragment.update();
    }

    @Override
    public void searchAccountInReplenishment(String account) {
        // Replenish callbacks use the same lookup at PAGE_REPLENISH; update receives the search
        // text, a transfer with its delete flag, or no arguments for a reload.
        ReplenishListFragment fragment = (ReplenishListFragment) Utils.findFragmentByPosition(getChildFragmentManager(),
                pager, pagerAdapter, PAGE_REPLENISH);
        fragment.update(account);
    }

    @Override
    public void updateReplenishView(Transfer transfer, boolean isDeleted) {
        ReplenishListFragment fragment = (ReplenishListFragment) Utils.findFragmentByPosition(getChildFragmentManager(),
                pager, pagerAdapter, PAGE_REPLENISH);
        fragment.update(transfer, isDeleted);
    }

    @Override
    public void refreshReplenish() {
        ReplenishListFragment fragment = (ReplenishListFragment) Utils.findFragmentByPosition(getChildFragmentManager(),
                pager, pagerAdapter, PAGE_REPLENISH);
        fragment.update();
    }
}
