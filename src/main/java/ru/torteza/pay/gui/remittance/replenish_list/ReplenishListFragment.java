/*
 * Screen that lists subagents for replenishment and opens a replenishment screen for the one
 * tapped. It implements the view contract for its controller, which it creates in onCreateView
 * from the arguments and saved state. Swipe-to-refresh and update() both go through forseUpdate,
 * while the other update overloads let callers pass search text or an edited transfer. Tapping a
 * row sends that subagent to ReplenishmentActivity.
 */
package ru.torteza.pay.gui.remittance.replenish_list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.remittance.replenish_list.replenish.ReplenishmentActivity;
import ru.torteza.pay.gui.remittance.replenish_list.replenish.ReplenishmentFragment;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.Subagent;
import slat.model.Transfer;

public class ReplenishListFragment extends BaseFragment implements IReplenishListView, SwipeRefreshLayout.OnRefreshListener, IHolderClickListener {

    public static final String REPLENISH_LIST_TAG = "replenish_list_tag";
    public static final String UPDATE_REPLENISH = "replenish_update";
    private static final String ITEM_TAG = "item";
    private ReplenishListController controller;
    private transient RecyclerView listView;

    public static Fragment newInstance(){
        return new ReplenishListFragment();
    }

    /**
     * Passing a list here puts it in the arguments, so the controller shows it without loading.
     */
    public static Fragment newInstance(ArrayList<Subagent> subagents){
        Fragment fragment = new ReplenishListFragment();

        Bundle args = new Bundle();

        args.putSerializable(REPLENISH_LIST_TAG, subagents);

        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        listView = (RecyclerView) view.findViewById(R.id.list);

        // The controller is built after listView is found because its constructor may call
        // showList or showEmptyView at once.
        controller = new ReplenishListController(this,  getArguments(), savedInstanceState);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The controller is still null if state is saved before onCreateView has run.
        if (controller != null) {
            controller.onSaveInstanceState(outState);
        }
    }

    @Override
    public void showList(List<Subagent> list) {
        listView.setVisibility(View.VISIBLE);
        // A new adapter and layout manager are set on each call, replacing whatever list was
        // shown.
        ReplenishAdapter adapter = new ReplenishAdapter(list, getBaseFragmentActivity(), this);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
    }

    /**
     * The update methods call the controller directly, so they need onCreateView to have run.
     */
    public void update() {
        controller.forseUpdate();
    }

    public void update(String searchText) {
        controller.update(searchText);
    }

    public void update(Transfer editTransfer, boolean isDeleted) {
        controller.update(editTransfer, isDeleted);
    }

    @Override
    public void showEmptyView() {
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        // An error shows the same state as an empty list.
        showEmptyView();
    }

    @Override
    public void onRefresh() {
        controller.forseUpdate();
    }

    @Override
    public void onClick(Object object) {
        Bundle args = new Bundle();
        // The item must be Serializable; it is passed to the next screen under the item key.
        args.putSerializable(ITEM_TAG, (Serializable) object);

        FragmentUtilsV2.openNextViewUseStack(getBaseFragmentActivity(), ReplenishmentActivity.class, new ReplenishmentFragment(), args);
    }
}
