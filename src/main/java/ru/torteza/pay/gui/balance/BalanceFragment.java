/*
 * Shows a legal entity's balance: its id, name, rest, overdraft, available sum and a status line,
 * with pull-to-refresh and a refresh menu item that both ask the BalanceController to reload.
 * onCreateView injects dependencies, looks up the text views and only then builds the controller,
 * which reports back through the IBalanceView methods setBalanceResult and showProgress. Amounts
 * arrive as longs in hundredths and are divided by 100 before formatting. The status text comes
 * from the PointParams limit flags rather than from the Balance object.
 */
package ru.torteza.pay.gui.balance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;

import javax.inject.Inject;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.PointParams;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.Balance;

/**
 * Fragment to show balance state
 */
public class BalanceFragment extends BaseFragment implements IBalanceView {

    /**
     * Filled by the inject call at the start of onCreateView; setBalanceResult reads it, so no
     * result may be delivered before the view has been created.
     */
    @Inject
    PointParams pointParams;

    /**
     * Gets the saved Bundle, which is null on first creation; it stays null if anything in the
     * view setup throws before it is built.
     */
    private BalanceController controller;

    /**
     * Set only when the options menu is inflated, which can happen after progress has been
     * restored from saved state, so showProgress checks it for null.
     */
    private MenuItem miRefresh;

    private TextView twId;
    private TextView twName;
    private TextView twRest;
    private TextView twOverdraft;
    private TextView twAvail;
    private TextView twStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come before the controller exists, because any result it delivers reads
        // pointParams.
        BaseApplication.getComponentManager().inject(this);
        View rootView = inflater.inflate(R.layout.fargment_balance, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);
        mSwipeRefreshLayout.setOnRefreshListener(new LocalPtrListener(this));

        try {
            twRest = (TextView) mSwipeRefreshLayout.findViewById(R.id.balance_rest);
            twOverdraft = (TextView) mSwipeRefreshLayout.findViewById(R.id.balance_overdraft);
            twAvail = (TextView) mSwipeRefreshLayout.findViewById(R.id.balance_available);
            twId = (TextView) mSwipeRefreshLayout.findViewById(R.id.balance_legal_id);
            twName = (TextView) mSwipeRefreshLayout.findViewById(R.id.balance_legal_name);
            twStatus = (TextView) mSwipeRefreshLayout.findViewById(R.id.balance_status);
            // On recreation, restores the progress state saved under showProgressState before the
            // controller starts; a missing key reads as false.
            if (savedInstanceState != null) {
                showProgress(savedInstanceState.getBoolean("showProgressState"));
            }
            // Built last, so every text view it reports to has already been looked up.
            controller = new BalanceController(savedInstanceState, this);

        } catch (Exception e) {
            // A failure is only logged and the inflated view is still returned, leaving any fields
            // not yet assigned null.
            Logger.e("ERROR on create view", e);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.balance_title);
        initBaseMenu(true, getString(R.string.balance_title), null, null);
    }

    @Override
    public void setBalanceResult(Balance balance) {
        // A null balance keeps the previous figures on screen, but the status line below is still
        // refreshed.
        if (balance != null) {
            twId.setText(String.valueOf(balance.getLegalId()));
            twName.setText(balance.getLegalName());
            twRest.setText(format(R.string.number_currency_sum_format, balance.getBalance()));
            // Available is rest plus overdraft, summed before scaling: rest 10000 and overdraft
            // 5000 give 15000, shown as 150.0 through the pattern.
            twAvail.setText(format(R.string.number_currency_sum_format, balance.getBalance() + balance.getOverdraft()));
            twOverdraft.setText(format(R.string.number_currency_sum_format, balance.getOverdraft()));
        }
        // An exceeded limit takes priority over the warning, and with neither flag set the status
        // text is cleared.
        if (pointParams.isLimitExceed()) {
            twStatus.setText(R.string.entry_balance_lock);
        } else if (pointParams.isLimitNotify()) {
            twStatus.setText(R.string.entry_balance_warning);
        } else {
            twStatus.setText("");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.balance, menu);
        // Kept so showProgress can hide the item while a load runs.
        miRefresh = menu.findItem(R.id.action_refresh_balance);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        } else if (item.getItemId() == R.id.action_refresh_balance) {
            controller.updateBalance();
        }
        // Both handled ids still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private String format(int resId, long sum) {
        // Sums are kept in hundredths: 12345 becomes 123.45 and is placed into the resource
        // pattern, which decides rounding and grouping.
        return MessageFormat.format(getString(resId), sum / 100.);
    }

    private class LocalPtrListener implements SwipeRefreshLayout.OnRefreshListener {

        private WeakReference<Fragment> weakFragment;

        private LocalPtrListener(Fragment fragment) {
            this.weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onRefresh() {
            // A cleared reference turns the refresh into a no-op.
            Fragment fragment = weakFragment.get();
            if (fragment != null) {
                controller.updateBalance();
            }
        }
    }

    @Override
    public void showProgress(boolean progress){
        super.showProgress(progress);
        if (miRefresh != null) {
            // The refresh item is hidden while progress is shown and shown again when it ends.
            miRefresh.setVisible(!progress);
        }
    }
}
