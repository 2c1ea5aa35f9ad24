/*
 * Shows the entered and returned form fields of one payment in a list. onCreateView builds the
 * controller from the arguments and any saved state, then feeds the controller's element list to a
 * ConfirmListAdapter. onResume sets the title bar, onSaveInstanceState hands off to the
 * controller, and the home button goes back.
 */
package ru.torteza.pay.gui.payments.detailinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.pay.adv.screen.ConfirmListAdapter;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Lists the form elements of one payment (argument "payment-id") as title and value rows.
 */
public class PaymentDetailInfoFragment extends BaseFragment {

    private PaymentDetailInfoController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_detail_info, container, false);
        // Built in onCreateView so that the list reflects the saved state on recreation.
        // onSaveInstanceState relies on this having run, since controller is set nowhere else.
        controller = new PaymentDetailInfoController(getArguments(), savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.payment_detail_info_list);
        listView.setAdapter(new ConfirmListAdapter(inflater, controller.getPaymentDetails()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initBaseMenu(false, getString(R.string.payments_detail_info_title), null, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes back through FragmentUtilsV2, but still passes the item to the base class and
            // returns the base class's result.
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        }
        return super.onOptionsItemSelected(item);
    }
}
