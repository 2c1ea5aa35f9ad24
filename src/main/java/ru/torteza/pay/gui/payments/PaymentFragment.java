/*
 * Shows payment history as a swipe-to-refresh list grouped by day, with a period spinner whose
 * choice PaymentController turns into a date range. The fragment acts as the controller's view:
 * applyFilter stores the range, rewrites the spinner labels and ends progress, and ending progress
 * rebuilds the list from the Store. While the fragment is resumed and no progress shows, a store
 * listener redoes the filter and the list on each change. Taps open a payment detail screen; long
 * presses and the context menu offer print and repeat.
 */
package ru.torteza.pay.gui.payments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.inject.Inject;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.PointParams;
import ru.torteza.pay.db.GuiStoreListener;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.UpdateItemListener;
import ru.torteza.pay.device.printer.PrinterManager;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IHolderLongClickListener;
import ru.torteza.pay.gui.holder.UniversalListItem;
import ru.torteza.pay.gui.payments.paymentview.PaymentViewActivity;
import ru.torteza.pay.gui.payments.paymentview.PaymentViewFragment;
import ru.torteza.pay.gui.reports.ReportsDateSelectDialog;
import ru.torteza.pay.util.FragmentUtilsV2;

public class PaymentFragment extends BaseFragment implements ProgressView,
        AdapterView.OnItemSelectedListener,
        IPaymentFragmentView, IHolderClickListener<PayItem>, IHolderLongClickListener<PayItem>,
        ReportsDateSelectDialog.DateSelectListener {

    private final static int MENU_PRINT_CHECK = 0;
    private final static int MENU_REPEAT_PAYMENT = 1;

    private PaymentController controller;

    private ArrayAdapter<String> adapter;

    private RecyclerView paymentsListView;
    /**
     * The same wrapped instance is added and removed each time, so a registration can always be
     * undone.
     */
    private final UpdateItemListener listener = new GuiStoreListener(new LocalStoreListener());

    @Inject
    PointParams pointParams;

    private MenuItem refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        BaseApplication.getComponentManager().inject(this);
        View newView = inflater.inflate(R.layout.fragment_payments, container, false);
        controller = new PaymentController(this, savedInstanceState);
        // If the Store holds no payments at all, the empty layout replaces the list layout. In
        // that case mSwipeRefreshLayout, paymentsListView and adapter stay unset, and several
        // later methods check them for null.
        if (controller.selectAllPayments().isEmpty()) {
            newView = inflater.inflate(R.layout.fragment_payments_void, container, false);
        } else {
            mSwipeRefreshLayout =
                    (SwipeRefreshLayout) newView.findViewById(R.id.swipe_container);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);
            paymentsListView = (RecyclerView) mSwipeRefreshLayout.findViewById(R.id.paymentsListView);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    controller.refreshPayments();
                }
            });

            // Labels survive recreation through the controller's model. Resource labels are used
            // only when none were saved, so a custom period label shown before rotation is kept.
            if (controller.getAdapterArray() == null) {
                String[] array = getResources().getStringArray(R.array.payments_condition);
                controller.setAdapterArray(array);
            }
            adapter = new ArrayAdapter<String>(getContext(),
                    R.layout.spinner_item,
                    new ArrayList<String>(Arrays.asList(controller.getAdapterArray())));
            updateView();
        }
        return newView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getBaseFragmentActivity().getMenuInflater().inflate(R.menu.payments, menu);
        refresh = menu.findItem(R.id.action_refresh_queue);
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Menu entries are added only for the payments list itself, using the same printer and
        // limit rules as getContextItems.
        boolean printerIsExist = !PrinterManager.getInstance().currentPrinterIsDummy(getBaseFragmentActivity());
        boolean repeatPaymentEnabled = !pointParams.isLimitExceed();

        if(paymentsListView !=null && v.getId() == paymentsListView.getId()) {
            if (printerIsExist)
                menu.add(Menu.NONE, MENU_PRINT_CHECK, Menu.NONE, getString(R.string.payments_detail_print));
            if (repeatPaymentEnabled)
                menu.add(Menu.NONE, MENU_REPEAT_PAYMENT, Menu.NONE, getString(R.string.payments_detail_repeat));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (paymentsListView != null) {
            Logger.i("item = " + item);
            // info.id is used as a position in the adapter's flat list, which mixes headers and
            // payment rows. Header rows fall through to return false.
            UniversalListItem listItem = ((PaymentsAdapter) paymentsListView.getAdapter()).getItemById((int)info.id);
            // type 0 is a payment row, type 1 is a date section header
            if(listItem.getType() == 0) {
                PayItem pi = (PayItem) listItem.getItem();
                if (item.getItemId() == MENU_PRINT_CHECK) {
                    controller.printPayment(pi);

                } else if (item.getItemId() == MENU_REPEAT_PAYMENT) {
                    controller.repeatPayment(pi);

                }
                return super.onContextItemSelected(item);
            }
            return false;
        }
        return false;
    }

    /**
     * Rebuilds the spinner labels. With a custom period the list gets one extra entry: labels a,
     * b, c become a, b, "start - end", c. The formatted range takes the second-to-last slot, the
     * last label moves to the end, and the range entry becomes the selection.
     */
    private void updateAdapter(boolean isChoosePeriod, Date startDate, Date endDate) {
        //станавливаем значение переменной для адаптера
        String[] adapterArray = null;
        adapter.clear();

        if (isChoosePeriod) {
            String[] array = getResources().getStringArray(R.array.payments_condition);
            adapterArray = new String[array.length + 1];
            for (int i = 0; i <= array.length; i++) {
                if (i == array.length - 1) {
                    String template = getString(R.string.payments_list_section_date);
                    adapterArray[i] =
                            MessageFormat.format(template, startDate) + " - " + MessageFormat.format(template, endDate);
                    adapter.add(adapterArray[i]);
                } else if (i == array.length) {
                    adapterArray[i] = array[i - 1];
                    adapter.add(adapterArray[i]);
                } else {
                    adapterArray[i] = array[i];
                    adapter.add(array[i]);
                }
            }
            adapter.notifyDataSetChanged();
            // Clears the progress flag, so the next spinner choice only raises it again instead of
            // showing progress.
            controller.setShowProgress(false);
            getBaseFragmentActivity().setSelectedItemNavList(array.length - 1);
        } else {
            adapterArray = getResources().getStringArray(R.array.payments_condition);
            adapter.addAll(new ArrayList<>(Arrays.asList(adapterArray)));
            adapter.notifyDataSetChanged();
        }
        // Saved in the model so onCreateView can rebuild the same labels after recreation.
        controller.setAdapterArray(adapterArray);
    }

    @Override
    public void onResume() {
        super.onResume();
        displayHomeAsUpEnabled(true);
        initBaseMenuAdapter(true, getString(R.string.payments_list), adapter, this);
        getBaseFragmentActivity().setSelectedItemNavList(controller.getConditionId());
        // Every resume reapplies the saved condition, which refreshes the dates and labels before
        // the list is redrawn. The store listener is attached only here and removed in onPause, so
        // changes made while paused are not handled.
        controller.applyFilter();
        updateView();
        controller.addUpdateListener(listener);
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.removeUpdateListener(listener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The model is put into the Bundle before the superclass saves it.
        controller.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        } else if (item.getItemId() == R.id.action_refresh_queue && controller != null)
            controller.refreshPayments();
        return super.onOptionsItemSelected(item);
    }

    private void updateView() {
        if (isAdded()) {
            if (mSwipeRefreshLayout != null) {
                // Each call sets a new layout manager and a new adapter, so the whole list is
                // rebuilt from selectPayments. An empty result hides the swipe container.
                paymentsListView = (RecyclerView) mSwipeRefreshLayout.findViewById(R.id.paymentsListView);
                paymentsListView.setLayoutManager(new LinearLayoutManager(getActivity()));
                if (controller.selectPayments().isEmpty()) {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                } else {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    PaymentsAdapter paymentsAdapter =
                            new PaymentsAdapter(controller.selectPayments(), getBaseFragmentActivity(), this, this);
                    paymentsListView.setAdapter(paymentsAdapter);
                }
            }
        }

    }

    @Override
    public void showProgress(boolean show) {
        super.showProgress(show);
        if (refresh != null)
            refresh.setVisible(!show);
        // The store listener is detached while progress shows and re-attached when it ends, so
        // queue processing does not trigger rebuilds midway. Ending progress also redraws the
        // list.
        if (!show) {
            updateView();
            controller.addUpdateListener(listener);
        } else {
            controller.removeUpdateListener(listener);
        }

    }

    @Override
    public void applyFilter(Date sdate, Date edate) {
        if (adapter != null && getBaseFragmentActivity() != null) {
            controller.updateDate(sdate, edate);
            // When the navigation selection is on the last spinner entry, the range is shown as a
            // custom period label; otherwise the default labels are restored.
            if (getBaseFragmentActivity().getSelectedIndex() == adapter.getCount() - 1) {
                updateAdapter(true, sdate, edate);
            } else {
                updateAdapter(false, null, null);
            }
            showProgress(false);
        }
    }

    @Override
    public void onClick(PayItem pi) {
        Bundle args = new Bundle();
        // The detail screen receives the payment id under "payment-id".
        args.putLong("payment-id", pi.getId());
        FragmentUtilsV2.openNextViewUseStack(getBaseFragmentActivity(),
                PaymentViewActivity.class,
                new PaymentViewFragment(),
                args);
    }

    @Override
    public void onLongClick(final PayItem pi) {
        // The number of labels varies, so the choice is dispatched by comparing the chosen text
        // with the print and repeat strings, not by index. With no allowed action, no dialog is
        // shown.
        final String[] items = controller.getContextItems(pointParams);

        if (items.length == 0) return;

        DialogHelper.Builder builder = new DialogHelper.Builder(getBaseFragmentActivity());

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equals(getBaseFragmentActivity().getString(R.string.payments_detail_print))) {
                    controller.printPayment(pi);
                } else if (items[item].toString().equals(getBaseFragmentActivity().getString(R.string.payments_detail_repeat))) {
                    controller.repeatPayment(pi);
                }
            }
        });
        builder.show();
    }



    @Override
    public void select(Date start, Date end) {
        // A range picked in the date dialog goes through the same path as the controller's preset
        // ranges.
        applyFilter(start, end);
    }

    @Override
    public void close() {
        // Closing the dialog without a range ends progress and restores the default labels.
        showProgress(false);
        updateAdapter(false, null, null);
    }

    private class LocalStoreListener implements UpdateItemListener {

        @Override
        public void onUpdateItem(long id) {
            // Each stored item change reapplies the current condition, which moves rolling ranges
            // up to now, and then rebuilds the list.
            controller.applyFilter();
            updateView();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long id) {
        if (isAdded()) {
            Logger.i("adapter.getCount() " + adapter.getCount() + " itemPosition " + itemPosition);
            boolean isCancelChoosePeriod = false;
            // Cancel is flagged only when the last entry is picked and the stored condition id is
            // greater than its position. In that case neither the filter nor the dialog runs, but
            // the id is still overwritten below.
            if (itemPosition == adapter.getCount() - 1) {
                if (controller.getConditionId() > itemPosition) isCancelChoosePeriod = true;
            }

            Logger.e("isCancelChoosePeriod " + isCancelChoosePeriod);

            controller.setConditionId(itemPosition);
            if (!isCancelChoosePeriod) {
                if (itemPosition != adapter.getCount() - 1) {
                    // While the progress flag is down, a choice only raises it. Once it is up,
                    // later choices show progress until applyFilter ends it.
                    if (controller.isShowProgress())
                        showProgress(true);
                    else
                        controller.setShowProgress(true);
                    controller.applyFilter();
                } else {
                    // The last entry opens the date dialog, which reports back through select or
                    // close.
                    new ReportsDateSelectDialog(getBaseFragmentActivity(), this).show();
                }
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        //чета ничего не надо
    }
}
