/*
 * Keeps the screen's transfers in a model, fills it from saved state, from fragment arguments or
 * from a loader, and pushes a copy sorted newest first to the view. The constructor picks the
 * source: a saved model comes first, then a passed-in list, and otherwise a load starts. Loader
 * results return through updateData or onError. Edits made elsewhere arrive through
 * updateTransfer, which patches the model in place and redraws.
 */
package ru.torteza.pay.gui.remittance.transfers_list;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.torteza.pay.loaders.BaseLoaderListener;
import ru.torteza.pay.loaders.LoaderId;
import ru.torteza.pay.loaders.LoaderUtils;
import ru.torteza.pay.loaders.UniversalLoaderCallback;

import slat.model.Transfer;

public class TransferListController extends BaseLoaderListener {

    private static final String TRANSFER_MODEL_TAG = "transfer_model_tag";
    public static final String TRANSFERS_LOADER_TAG = "transfer_loader";
    private static final String TRANSFERS_DIRECTION_TAG = "direction";

    private ITransferListView view;

    private TransferListModel model;

    private UniversalLoaderCallback transfersLoader;

    public TransferListController(ITransferListView view, Bundle args, Bundle savedInstanceState) {
        super(view.getBaseFragment());
        this.view = view;
        if (savedInstanceState != null && savedInstanceState.containsKey(TRANSFER_MODEL_TAG))
            model = savedInstanceState.getParcelable(TRANSFER_MODEL_TAG);
        // A model that is missing or restored as null falls through to a fresh one here.
        if (model == null) {
            model = new TransferListModel();
            if (args != null && args.containsKey(TransferListFragment.TRANSFER_LIST_TAG)) {
                model.setTransfers((ArrayList<Transfer>) args.getSerializable(TransferListFragment.TRANSFER_LIST_TAG));
                updateView();
            } else
                loadData();
        } else
            updateView();
    }


    /**
     * Matches by id: a match is removed or replaced and the view redrawn. An unmatched transfer is
     * appended only when it fits the current type: type 1 takes every transfer type except 8, and
     * type 2 takes only type 8.
     */
    public void updateTransfer(Transfer editTransfer, boolean isDeleted) {
        for (int i = 0; i < model.getTransfers().size(); i++) {
            if (model.getTransfers().get(i).getId() == editTransfer.getId()) {
                if (isDeleted)
                    model.getTransfers().remove(i);
                else
                    model.getTransfers().set(i, editTransfer);
                updateView();
                return;
            }
        }
        if (model.getTransferType() == 1 && editTransfer.getType() != 8) {
            model.getTransfers().add(editTransfer);
            updateView();
        } else if (model.getTransferType() == 2 && editTransfer.getType() == 8) {
            model.getTransfers().add(editTransfer);
            updateView();
        }
    }

    /**
     * Copies the list so that sorting leaves the model's order untouched; a null or empty list
     * leads to the empty view.
     */
    private void updateView() {
        List<Transfer> sortedTransfers = new ArrayList<>();
        if (model.getTransfers() != null && !model.getTransfers().isEmpty()) {
            for (Transfer transfer : model.getTransfers()) {
                sortedTransfers.add(transfer);
            }
        }

        if (!sortedTransfers.isEmpty()) {
            // Larger getTimeOperation values come first; equal times keep their order because
            // Collections.sort is stable.
            Collections.sort(sortedTransfers, new Comparator<Transfer>() {//sort by desc
                @Override
                public int compare(Transfer lhs, Transfer rhs) {
                    return rhs.getTimeOperation() > lhs.getTimeOperation() ?
                            1 : (rhs.getTimeOperation() < lhs.getTimeOperation() ? -1 : 0);
                }
            });
            view.showList(sortedTransfers, model.getTransferType());
        } else
            view.showEmptyView();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(TRANSFER_MODEL_TAG, model);
    }

    /**
     * Reuses the loader when one exists and creates one otherwise.
     */
    public void forceUpdate() {
        if (transfersLoader != null)
            transfersLoader.forceLoad();
        else
            loadData();
    }

    public void update(int type) {
        // Callers pass a zero-based index that is stored one-based: index 0 becomes type 1 and
        // index 1 becomes type 2.
        model.setTransferType(type + 1);
        loadData();
    }

    private void loadData() {
        // The loader id must stay the same as the id killed in onError.
        transfersLoader = new UniversalLoaderCallback(getLoaderArgs(), this, LoaderId.LOADER_ID_TERMINAL_TRANSFERS);
    }

    /**
     * A type of 0 is sent as 1; any other value passes unchanged.
     */
    private Bundle getLoaderArgs() {
        Bundle args = new Bundle();
        if (model.getTransferType() != 0)
            args.putInt(TRANSFERS_LOADER_TAG, model.getTransferType());
        else
            args.putInt(TRANSFERS_LOADER_TAG, 1);
        return args;
    }

    /**
     * Carries the same type value as the loader arguments, under the direction key, for the detail
     * screen.
     */
    public Bundle getDirectionArgs() {
        Bundle args = new Bundle();
        if (model.getTransferType() != 0)
            args.putInt(TRANSFERS_DIRECTION_TAG, model.getTransferType());
        else
            args.putInt(TRANSFERS_DIRECTION_TAG, 1);
        return args;
    }

    @Override
    public void updateData(Object data) {
        // The loader result is taken as a List of Transfer and stored by reference, so later edits
        // change that same list.
        model.setTransfers((List<Transfer>) data);
        updateView();
    }

    @Override
    public void onError() {
        view.showError();
        // Removes the loader after the error is shown.
        LoaderUtils.killLoader(view.getBaseFragmentActivity(), LoaderId.LOADER_ID_TERMINAL_TRANSFERS);
    }
}
