/*
 * Lists the payments awaiting confirmation and, when the user taps the add action, sends them all
 * as one batch. onCreateView builds the controller, and onCreateOptionsMenu then inflates the menu
 * and calls controller.init, which fills the list or hides it. Sending runs from process to
 * controller.pay to sendPayment. sendPayment checks that every payment is confirmed and that the
 * total fits the stored limit, then finishes each payment in order.
 */
package ru.torteza.pay.gui.pay.mobileV2.confirm;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.LinkedList;
import java.util.List;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.pay.BaseProviderFragment;
import ru.torteza.pay.gui.pay.mobileV2.MobilePayment;
import ru.torteza.pay.gui.pay.mobileV2.MobilePayments;

public class MultiMobileConfirmFragment extends BaseProviderFragment implements IMultiMobileConfirmView {
    /**
     * Bundle key for the payments in the fragment arguments and for the model in saved state.
     */
    public static final String MULTI_MOBILE_PAYMENTS = "MultiMobilePayments";
    private ListView paymentsListView;
    private MultiMobileConfirmController controller;
    private View contextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_multi_mobile_confirm, container, false);
        paymentsListView = (ListView) root.findViewById(R.id.payments_list);
        contextView = root.findViewById(R.id.context_payments_list);
        printerConfig(root);
        // Arguments and saved state are handed over here, but the list is not filled until
        // controller.init runs from onCreateOptionsMenu.
        controller = new MultiMobileConfirmController(this, getArguments(), savedInstanceState);
        return root;
    }

    @Override
    public void process(View view) {
        controller.pay();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.onSaveInstanceState(outState);
    }

    @Override
    public void finishPayment(List<InputElement> addData, boolean success, long rowId, boolean finish) {
        // Only the row id and the last-payment flag are used; the input data and the success flag
        // are ignored.
        baseController.increaseCounterAndPrintCheck(rowId, finish);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(menu!=null){
            menu.clear();
            inflater.inflate(R.menu.provider,menu);
            // optional items ([info][add])
            infoItem = menu.findItem(R.id.action_show_service_info);
            infoItem.setVisible(false);
            // nextItem has to be set before init so that noPayments can hide it.
            nextItem = menu.findItem(R.id.action_add_payment);

            controller.init();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BaseFragmentActivity fa= (BaseFragmentActivity)getActivity();
        if(item.getItemId()==R.id.action_add_payment){
            process(null);
        }else if(item.getItemId()== android.R.id.home){
            // On a laptop layout only this fragment is popped; otherwise the whole activity
            // closes.
            if (fa.isLaptop()) {
                fa.getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
        return false;
    }

    @Override
    public boolean isShowAddPayment() {
        return true;
    }

    @Override
    public void noPayments() {
        if (nextItem!=null) {
            nextItem.setVisible(false);
        }
        contextView.setVisibility(View.GONE);
    }

    @Override
    public void showPayments(List<MobilePayment> data) {
        contextView.setVisibility(View.VISIBLE);
        PaymentsAdapter adapter = new PaymentsAdapter(getBaseFragmentActivity(), data);
        paymentsListView.setAdapter(adapter);
    }

    @Override
    public void sendPayment(MobilePayments mobilePayments) {
        // The total is a long, so adding many int amounts cannot overflow it.
        long sumAll = 0;
        for (MobilePayment payment : mobilePayments.getPayments()) {
            sumAll += payment.getSumIn();
        }
        if (mobilePayments.isAllConfirmed()) {
            // The limit is the can_use preference parsed as a long, 0 when unset; a non-numeric
            // value throws NumberFormatException. For example, payments of 5000 and 3000 give
            // 8000, which passes with can_use 10000 and fails with 7000.
            long canUse = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("can_use", "0"));
            if (sumAll <= canUse) {
                for (int position = 0; position < mobilePayments.getPaymentsSize(); position++) {
                    MobilePayment mp = mobilePayments.getPayment(position);
                    List<InputElement> list = new LinkedList<>();
                    list.add(new InputElement("id1", getString(R.string.prov_mobile_number), mp.getPhone()));
                    // The last argument is true only for the final payment: three payments get
                    // false, false, true, so only the last call is flagged as finishing.
                    finishThisPayment(list, mp.getMenuItem(), mp.getSumIn(), mp.getSumOut(), mp.getSumProv(), null, false, position == (mobilePayments.getPaymentsSize() - 1));
                }

            } else {
                // When the total is over the limit, nothing is sent and a balance message is shown
                // instead.
                DialogHelper.show(getBaseFragmentActivity(), getString(R.string.entry_balance_lock));
            }

        } else {
            // A single unconfirmed payment blocks the whole batch.
            DialogHelper.show(getBaseFragmentActivity(), getString(R.string.prov_mobile_all_client_confirm));
        }
    }


}
