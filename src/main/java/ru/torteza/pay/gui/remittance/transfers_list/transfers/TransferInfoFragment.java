/*
 * Shows one transfer's details along with edit and delete menu actions, drawing its data through a
 * TransferController it creates in onCreateView. Filling the screen waits for onCreateOptionsMenu,
 * because update toggles the edit and delete items, which exist only after the menu is inflated.
 * Menu actions go to the controller, which calls back isFragmentAdded and showProgress while a
 * server call runs.
 */
package ru.torteza.pay.gui.remittance.transfers_list.transfers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.Date;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.Transfer;

/**
 * Фрагмент просмотра перевода
 */
public class TransferInfoFragment extends BaseFragment implements ITransferView {
    private transient View fragmentView;
    private TransferController controller;
    private transient MenuItem delete;
    private transient MenuItem edit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        fragmentView = inflater.inflate(R.layout.fragment_transfer_view, container, false);
        controller = new TransferController(getArguments(), savedInstanceState, this);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initBaseMenu(false, getString(R.string.subagent_trnstab), null, null);
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public void update(Transfer transfer, int direction) {
        String[] types = getResources().getStringArray(R.array.transfers_types);

        if (transfer != null) {
            // Direction 2 titles the screen with the supplier name; any other direction uses the
            // recipient name.
            getBaseFragmentActivity().getActivityActionBar().setTitle(direction == 2 ? transfer.getSupplierName() : transfer.getName());

            setText(R.id.transfer_detail_time, MessageFormat.format(getString(R.string.transfer_detail_time), new Date(transfer.getTimeOperation())));
            setText(R.id.transfer_detail_sender, MessageFormat.format(getString(R.string.transfer_detail_sender), transfer.getSupplierName()));
            setText(R.id.transfer_detail_recipient, MessageFormat.format(getString(R.string.transfer_detail_recipient), transfer.getName()));
            setText(R.id.transfer_detail_id, MessageFormat.format(getString(R.string.transfer_detail_id), transfer.getId()));
            // Types are 1-based: type 1 takes the first entry of the transfers_types array.
            setText(R.id.transfer_detail_type, MessageFormat.format(getString(R.string.transfer_detail_type), types[transfer.getType() - 1]));
            // The sum is held in hundredths, so 12345 shows as 123.45.
            setText(R.id.transfer_detail_sum, MessageFormat.format(getString(R.string.transfer_detail_sum), transfer.getTransferSum() / 100d));

            // Only an exactly empty description hides the row; any other text, whitespace
            // included, is shown.
            if ("".equals(transfer.getDescription())) {
                TextView textView = (TextView) fragmentView.findViewById(R.id.transfer_detail_description);
                textView.setVisibility(View.GONE);
            } else {
                setText(R.id.transfer_detail_description, MessageFormat.format(getString(R.string.transfer_detail_desc), transfer.getDescription()));
            }

            // The return time row is shown only for type 2 transfers, the held ones.
            if (transfer.getType() != 2) {
                TextView textView = (TextView) fragmentView.findViewById(R.id.transfer_detail_callback);
                textView.setVisibility(View.GONE);
            } else {
                setText(R.id.transfer_detail_callback, MessageFormat.format(
                        getString(R.string.transfer_detail_back), new Date(transfer.getTimeOverdraftBack())));
            }
        }

        // Action items are only ever made visible here, and only for direction 1: edit for a held
        // transfer still awaiting return, and delete for that case or for type 1.
        if (direction == 1) {
            if (controller.isOverdraftBack()) {
                edit.setVisible(true);
            }

            if (controller.isOverdraftBack() || controller.getTransfer().getType() == 1) {
                delete.setVisible(true);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getBaseFragmentActivity().getMenuInflater().inflate(R.menu.transfer, menu);
        edit = menu.findItem(R.id.action_transfer_edit);
        delete = menu.findItem(R.id.action_transfer_delete);
        // The first fill of the screen happens here, once edit and delete are known.
        controller.updateView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        } else if (item.getItemId() == R.id.action_transfer_edit) {
            controller.changeDateOverdraft();
        } else if (item.getItemId() == R.id.action_transfer_delete && getBaseFragmentActivity().isShow()) {
            controller.deleteTransfer();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setText(int id, String text) {
        TextView textView = (TextView) fragmentView.findViewById(id);
        textView.setText(text);
    }

    @Override
    public void showProgress(boolean show) {
        // Starting progress hides both actions so they cannot be pressed during the call; stopping
        // it only dismisses the dialog.
        if (show) {
            edit.setVisible(false);
            delete.setVisible(false);
        }

        if (show) {
            getBaseFragmentActivity().getProgressDialog().show();
        } else {
            getBaseFragmentActivity().getProgressDialog().dismiss();
        }
    }
}
