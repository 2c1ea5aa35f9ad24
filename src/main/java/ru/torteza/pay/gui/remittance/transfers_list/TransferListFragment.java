/*
 * Hosts the transfers list screen. It inflates a swipe-to-refresh layout with a RecyclerView,
 * hands the arguments and saved state to a controller, and draws whatever the controller sends
 * back. Pull-to-refresh and the public update methods all go to the controller. Tapping a row
 * opens a detail screen with the transfer and its direction.
 */
package ru.torteza.pay.gui.remittance.transfers_list;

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
import ru.torteza.pay.gui.remittance.transfers_list.transfers.TransferInfoActivity;
import ru.torteza.pay.gui.remittance.transfers_list.transfers.TransferInfoFragment;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.Transfer;

public class TransferListFragment extends BaseFragment implements ITransferListView,
        SwipeRefreshLayout.OnRefreshListener, IHolderClickListener {

    private static final String ITEM_TAG = "item";
    public static final String TRANSFER_LIST_TAG = "transfer_list_tag";
    public static final String UPDATE_TRANSFERS = "transfers_update";
    private transient RecyclerView listView;
    private TransferListController controller;

    public static Fragment newInstance() {
        return new TransferListFragment();
    }

    /**
     * The list goes into the arguments, so the controller shows it without starting a load.
     */
    public static Fragment newInstance(ArrayList<Transfer> transfers) {
        Fragment fragment = new TransferListFragment();
        Bundle args = new Bundle();
        args.putSerializable(TRANSFER_LIST_TAG, transfers);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        listView = (RecyclerView) view.findViewById(R.id.list);
        // The controller is built only after listView is set, because its constructor may call
        // showList at once.
        controller = new TransferListController(this, getArguments(), savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void update() {
        controller.forceUpdate();
    }

    public void update(int type) {
        controller.update(type);
    }

    public void update(Transfer transfer, boolean isDeleted) {
        controller.updateTransfer(transfer, isDeleted);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skips saving when onCreateView has not yet built the controller.
        if (controller != null) {
            controller.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRefresh() {
        controller.forceUpdate();
    }

    @Override
    public void onClick(Object object) {
        // The tapped object must be Serializable; it is sent under the item key along with the
        // direction from the controller.
        Bundle args = new Bundle();
        args.putSerializable(ITEM_TAG, (Serializable) object);
        args.putAll(controller.getDirectionArgs());
        FragmentUtilsV2.openNextViewUseStack(getBaseFragmentActivity(),
                TransferInfoActivity.class,
                new TransferInfoFragment(), args);
    }

    @Override
    public void showList(List<Transfer> list, int direction) {
        listView.setVisibility(View.VISIBLE);
        // A new adapter is built on every call, with the list's type passed on as the row
        // direction.
        TransfersAdapter adapter = new TransfersAdapter(list, getBaseFragmentActivity(), direction, this);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
    }

    @Override
    public void showEmptyView() {
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        // An error only hides the list, the same as an empty result.
        showEmptyView();
    }
}
