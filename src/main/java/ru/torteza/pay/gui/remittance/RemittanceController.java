/*
 * Keeps the remittance screen's state in a RemittanceModel and turns view events and broadcast
 * intents into calls on IRemittanceView. The model is restored from the saved bundle when present,
 * otherwise created fresh, and it is written back in onSaveInstanceState. Transfer edits and
 * additions that arrive by intent are only stored and flagged here; onResume later pushes them to
 * both tabs and clears them.
 */
package ru.torteza.pay.gui.remittance;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import slat.model.Transfer;

public class RemittanceController {

    private static final String REMITTANCE_MODEL_TAG = "remittance_model_tag";
    private static final String ITEM_TAG = "item";
    private static final String ITEM_DELETE = "item_delete";

    private IRemittanceView view;

    private RemittanceModel model;

    /**
     * A bundle without the model key, or one that yields null, falls back to a fresh model with
     * tab 0, type 0 and no search text.
     */
    public RemittanceController(IRemittanceView view, Bundle savedInstanceState) {
        this.view = view;
        if (savedInstanceState != null && savedInstanceState.containsKey(REMITTANCE_MODEL_TAG)) {
            model = savedInstanceState.getParcelable(REMITTANCE_MODEL_TAG);
        }
        if (model == null) {
            model = new RemittanceModel();
        }
    }

    public void initView() {
        view.initView(model.getSelectedTab(), model.getSelectedTransferType(), model.getSearchText());
    }

    public void selectedPage(int pageNumber) {
        model.setSelectedTab(pageNumber);
    }

    /**
     * The view is told only when the type differs from the last one applied. Both start at 0, so
     * choosing 0 first does nothing, 0 then 2 updates once, and a second 2 is ignored.
     */
    public void selectTransferType(int type) {
        model.setSelectedTransferType(type);
        if (model.getSelectedTransferType() != model.getLastSelectedTransferType()) {
            model.setLastSelectedTransferType(model.getSelectedTransferType());
            view.updateSelectedTransferType(model.getSelectedTransferType());
        }
    }

    /**
     * searchText must not be null. Unchanged text is skipped, and because the model starts with
     * null text, the first query is always forwarded.
     */
    public void searchAccount(String searchText) {
        if (!searchText.equals(model.getSearchText())) {
            model.setSearchText(searchText);
            view.searchAccountInReplenishment(model.getSearchText());
        }
    }

    /**
     * Only records the edit for the next onResume. A missing delete extra counts as false, and a
     * second intent before then replaces this one.
     */
    public void updateTransfer(Intent intent) {
        model.setDeleteTransfer(intent.getBooleanExtra(ITEM_DELETE, false));
        model.setEditTransfer((Transfer) intent.getSerializableExtra(ITEM_TAG));
        model.setNeedUpdateView(true);
    }

    public void addReplenish(Intent intent) {
        model.setDeleteTransfer(false);
        model.setAddTransfers((List<Transfer>) intent.getSerializableExtra(ITEM_TAG));
        model.setNeedUpdateView(true);
    }

    public void onResume() {
        if (model.isNeedUpdateView()) {
            model.setNeedUpdateView(false);
            if (model.getEditTransfer() != null) {
                // отредактировали или удалили перевод на вкладке переводы
                view.updateTransferView(model.getEditTransfer(), model.isDeleteTransfer());
                if (model.isDeleteTransfer()) {
                    // при удалении надо обновить и вкладку пополнения
                    view.updateReplenishView(model.getEditTransfer(), model.isDeleteTransfer());
                }
            }
            if (model.getAddTransfers() != null && !model.getAddTransfers().isEmpty()) {
                // новые переводы надо добавить во вкладку переводы и в пополнения
                for (Transfer transfer : model.getAddTransfers()) {
                    view.updateTransferView(transfer, false);
                    view.updateReplenishView(transfer, false);
                }
            }
            // Pending data is cleared so that a later resume does not apply it twice.
            model.setEditTransfer(null);
            model.setAddTransfers(null);
            model.setDeleteTransfer(false);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(REMITTANCE_MODEL_TAG, model);
    }

    public void forseRefresh() {
        // Any tab other than the replenish page refreshes transfers.
        if (model.getSelectedTab() == RemittanceFragment.PAGE_REPLENISH) {
            view.refreshReplenish();
        } else {
            view.refreshTransfers();
        }
    }
}
