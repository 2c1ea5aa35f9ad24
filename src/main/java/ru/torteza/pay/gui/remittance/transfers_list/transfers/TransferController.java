/*
 * Holds the state behind the transfer detail screen and runs its two edits: deleting a transfer
 * and moving the return time of a held one. The state lives in a TransferModel built from saved
 * state or fragment arguments. Each edit first snapshots the transfer's returned flag and return
 * time, changes the model at once, then starts RemoveTransfersTask or UpdateTransfersTask. The
 * shared LocalUpdateRemoveTaskListener either broadcasts the changed transfer and leaves the
 * screen on success, or shows the error and rolls the model back from the snapshot.
 */
package ru.torteza.pay.gui.remittance.transfers_list.transfers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import java.sql.Timestamp;
import java.util.Date;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.common.dialogs.DateSelectDialog;
import ru.torteza.pay.tasks.UniversalTaskListener;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.Transfer;

/**
 * Контроллер просмотра перевода (дополнительная логика)
 */
public class TransferController implements DateSelectDialog.DateSelectListener {
    private static final String ITEM_TAG = "item";
    private static final String DIRECTION_TAG = "direction";
    private static final String ITEM_DELETE = "item_delete";
    private ITransferView view;
    private TransferModel model;
    /**
     * Snapshot taken by saveTransferState before each edit and read back by restoreTransferState
     * if the server call fails.
     */
    private boolean savedOverdraftBack;
    private long savedTimeOverdraftBack;

    /**
     * Конструктор для возможности изменения состояния перевода
     */
    public TransferController(final Bundle args, Bundle savedInstanceState, ITransferView view) {
        this.view = view;

        if (savedInstanceState != null) {
            // A model found in saved state wins over the arguments; the argument path below runs
            // only when none is there.
            model = savedInstanceState.getParcelable(ITEM_TAG);
        }

        if (model == null) {
            model = new TransferModel();
            // Both keys must be present; with either one missing, the model is left without a
            // transfer and direction from the arguments.
            if (args != null && args.containsKey(ITEM_TAG) && args.containsKey(DIRECTION_TAG)) {
                model.setTransfer((Transfer) args.getSerializable(ITEM_TAG));
                model.setDirection(args.getInt(DIRECTION_TAG));
            }
            model.setDeleted(false);
        }
    }

    /**
     * обновить view
     */
    public void updateView() {
        view.update(model.getTransfer(), model.getDirection());
    }

    /**
     * Вернуть текущий перевод
     *
     * @return перевод
     */
    public Transfer getTransfer() {
        return model.getTransfer();
    }

    /**
     * Поменять время удержаного перевода
     */
    public void changeDateOverdraft() {
        // Opens the picker at the current return time; the chosen date comes back through
        // onDateSelect.
        DialogHelper.showDateSelectDialog(view.getBaseFragmentActivity(), new Date(model.getTransfer().getTimeOverdraftBack()), this);
    }

    /**
     * Удержанный ли это перевод
     *
     * @return true - да, false - нет
     */
    public boolean isOverdraftBack() {
        // True only for a type 2 transfer not yet returned whose return time is still ahead. For
        // example, with now at 1000, a return time of 2000 gives true and 500 gives false.
        return getTransfer().getType() == 2 &&
                !getTransfer().isOverdraftBack() &&
                new Date().getTime() < getTransfer().getTimeOverdraftBack();
    }

    /**
     * Удалить перевод
     */
    public void deleteTransfer() {
        DialogHelper.Builder builder = new DialogHelper.Builder(view.getBaseFragmentActivity());
        builder.setTitle(R.string.attention);
        builder.setMessage(R.string.transfer_detail_rm_requst);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A type 1 transfer is only flagged as deleted. Other types are marked as returned at
                // the current time. Either change, made only once the user presses OK, is sent in the
                // broadcast after success.
                saveTransferState();
                if (model.getTransfer().getType() == 1)
                    model.setDeleted(true);
                else {
                    model.getTransfer().setOverdraftBack(true);
                    model.getTransfer().setTimeOverdraftBack(new Timestamp(new Date().getTime()));
                }
                new RemoveTransfersTask(model.getTransfer().getId(),
                        new LocalUpdateRemoveTaskListener(R.string.transfer_detail_rm_ok)).execute();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onDateSelect(long selectedDate) {
        Logger.i("NEW date overdraft = " + new Date(selectedDate).toString());
        // The old values are saved before the new time goes into the model, so a failed update can
        // put them back.
        saveTransferState();
        model.getTransfer().setTimeOverdraftBack(new Timestamp(selectedDate));
        new UpdateTransfersTask(model.getTransfer().getId(), selectedDate,
                new LocalUpdateRemoveTaskListener(R.string.transfer_detail_upd_ok)).execute();
    }

    private void saveTransferState() {
        savedOverdraftBack = model.getTransfer().isOverdraftBack();
        savedTimeOverdraftBack = model.getTransfer().getTimeOverdraftBack();
    }

    private void restoreTransferState() {
        model.getTransfer().setOverdraftBack(savedOverdraftBack);
        model.getTransfer().setTimeOverdraftBack(new Timestamp(savedTimeOverdraftBack));
    }

    /**
     * Слушатель задач удаления/обновления перевода
     */
    private class LocalUpdateRemoveTaskListener implements UniversalTaskListener<Integer> {
        private int messageId;

        public LocalUpdateRemoveTaskListener(int messageId) {
            this.messageId = messageId;
        }

        @Override
        public void onStart() {
            // Every callback does nothing once the fragment is no longer added, so a detached
            // screen is not touched; in that case neither the broadcast nor the rollback happens.
            if (view.isFragmentAdded())
                view.showProgress(true);
        }

        @Override
        public void onResult(Integer data) {
            if (view.isFragmentAdded()) {
                view.showProgress(false);
                Toast.makeText(view.getBaseFragmentActivity(), messageId, Toast.LENGTH_SHORT).show();

                // Receivers of the local "transfers_update" broadcast get the edited transfer
                // under "item" and the delete flag under "item_delete".
                Intent intent = new Intent("transfers_update");
                intent.putExtra(ITEM_TAG, model.getTransfer());
                intent.putExtra(ITEM_DELETE, model.isDeleted());
                LocalBroadcastManager.getInstance(view.getBaseFragmentActivity()).sendBroadcast(intent);
                // Leaving the screen comes last, after the activity has been used for the toast
                // and the broadcast.
                FragmentUtilsV2.goBack(view.getBaseFragmentActivity());
            }
        }

        @Override
        public void onError(int errorCode) {
            if (view.isFragmentAdded()) {
                view.showProgress(false);
                DialogHelper.show(view.getBaseFragmentActivity(), errorCode);
                // Undoes both kinds of edit: clears the delete flag and puts back the returned
                // flag and return time from the snapshot.
                model.setDeleted(false);
                restoreTransferState();
            }
        }

        @Override
        public void onError(Exception ex) {
            if (view.isFragmentAdded()) {
                view.showProgress(false);
                DialogHelper.show(view.getBaseFragmentActivity(), ex);
                model.setDeleted(false);
                restoreTransferState();
            }
        }
    }
}
