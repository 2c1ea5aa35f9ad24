/*
 * Keeps the subagent list for the replenish screen and decides what the view shows. The
 * constructor picks the data source: first a saved model, then a list passed in the arguments,
 * otherwise a loader, whose data arrives in updateData. Every change, whether new data, a search
 * string or an edited transfer, ends in updateView. updateView filters by name, sorts, and calls
 * showList or showEmptyView. The model is the only state, and it is saved through
 * onSaveInstanceState.
 */
package ru.torteza.pay.gui.remittance.replenish_list;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.torteza.pay.loaders.BaseLoaderListener;
import ru.torteza.pay.loaders.LoaderId;
import ru.torteza.pay.loaders.LoaderUtils;
import ru.torteza.pay.loaders.UniversalLoaderCallback;

import slat.model.Subagent;
import slat.model.Transfer;

public class ReplenishListController extends BaseLoaderListener {

    private static final String REPLENISH_MODEL_TAG = "replenish_model_tag";

    private IReplenishListView view;
    private ReplenishListModel model;

    private UniversalLoaderCallback subagentLoader;

    public ReplenishListController(IReplenishListView view, Bundle args, Bundle savedInstanceState) {
        super(view.getBaseFragment());
        this.view = view;

        // A restored model wins over the arguments, so search text and local balance changes
        // survive recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(REPLENISH_MODEL_TAG)) {
            model = savedInstanceState.getParcelable(REPLENISH_MODEL_TAG);
        }

        if (model == null) {
            model = new ReplenishListModel();

             // A list passed by the caller is shown as is and no loader is created, so
             // subagentLoader stays null until a refresh.
             if (args != null && args.containsKey(ReplenishListFragment.REPLENISH_LIST_TAG)) {
                 model.setSubagents((ArrayList) args.getSerializable(ReplenishListFragment.REPLENISH_LIST_TAG));
                 updateView();
             } else {
                 loadData();
             }
        } else {
            updateView();
        }
    }

    /**
     * Applies one transfer to the balances in memory instead of reloading. For type 1 with a sum
     * of 500, adding raises the matching account's balance, say from 1000 to 1500, and lowers the
     * supplier's, from 2000 to 1500; deleting reverses both. For other types, adding raises the
     * account's overdraft only when isOverdraftBack is false. Type 8 lowers the supplier's balance
     * whether or not isDeleted is set.
     */
    public void update(Transfer editTransfer, boolean isDeleted) {

        for (int i = 0; i < model.getSubagents().size(); i++) {
            if (model.getSubagents().get(i).getIdAccount() == editTransfer.getAccountId()) {
                if (isDeleted) {
                    if (editTransfer.getType() == 1) {
                        model.getSubagents().get(i).setBalance(
                                model.getSubagents().get(i).getBalance() - editTransfer.getTransferSum());
                    }
                } else {
                    if (editTransfer.getType() == 1) {
                        model.getSubagents().get(i).setBalance(
                                model.getSubagents().get(i).getBalance() + editTransfer.getTransferSum());
                    } else {
                        if (!editTransfer.isOverdraftBack()) {
                            model.getSubagents().get(i).setOverdraft(
                                    model.getSubagents().get(i).getOverdraft() + editTransfer.getTransferSum());
                        }
                    }
                }
            }

            // One subagent can match both the account check and the supplier checks, and each
            // match is applied.
            if (model.getSubagents().get(i).getIdAccount() == editTransfer.getSupplierAccountId()) {
                if (editTransfer.getType() == 1) {
                    if (isDeleted) {
                        model.getSubagents().get(i).setBalance(
                                model.getSubagents().get(i).getBalance() + editTransfer.getTransferSum());
                    } else {
                        model.getSubagents().get(i).setBalance(
                                model.getSubagents().get(i).getBalance() - editTransfer.getTransferSum());
                    }
                }
            }

            if (model.getSubagents().get(i).getIdAccount() == editTransfer.getSupplierAccountId()) {
                if (editTransfer.getType() == 8) {
                    model.getSubagents().get(i).setBalance(
                            model.getSubagents().get(i).getBalance() - editTransfer.getTransferSum());
                }
            }

        }
        updateView();
    }

    private void updateView() {
        List<Subagent> listSubagents = new ArrayList<Subagent>();

        // A null or empty list falls through to showEmptyView.
        if (model.getSubagents() != null && !model.getSubagents().isEmpty()) {
            for (Subagent subagent : model.getSubagents()) {
                // Null search text means no filtering; otherwise the name must contain it,
                // ignoring case.
                if (model.getSearchParam() == null || subagent.getName().toLowerCase().contains(model.getSearchParam().toLowerCase())) {
                    listSubagents.add(subagent);
                }
            }
        }

        if (!listSubagents.isEmpty()) {
            // The sort works on the filtered copy, so the model keeps its own order.
            Collections.sort(listSubagents, new Comparator<Subagent>() {
                @Override
                public int compare(Subagent lhs, Subagent rhs) {
                    return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                }
            });
            view.showList(listSubagents);
        } else {
            view.showEmptyView();
        }
    }

    public void onSaveInstanceState(Bundle outState){
        outState.putParcelable(REPLENISH_MODEL_TAG, model);
    }


    /**
     * Reuses the existing loader when there is one; if the list came from the arguments, this is
     * where the first loader is created.
     */
    public void forseUpdate() {
        if (subagentLoader != null) {
            subagentLoader.forceLoad();
        } else {
            loadData();
        }
    }


    public void update(String searchText) {
        model.setSearchParam(searchText);
        updateView();
    }

    private void loadData() {
        // The loader id must match the id passed to killLoader in onError.
        subagentLoader = new UniversalLoaderCallback(new Bundle(), this, LoaderId.LOADER_ID_TERMINAL_SUBAGENT);
    }

    @Override
    public void updateData(Object data) {
        // The loaded list replaces the model's list, dropping earlier local balance edits.
        model.setSubagents((List) data);
        updateView();
    }

    @Override
    public void onError() {
        view.showError();
        // Removes the failed loader using the same id that loadData used.
        LoaderUtils.killLoader(view.getBaseFragmentActivity(), LoaderId.LOADER_ID_TERMINAL_SUBAGENT);
    }
}
