/*
 * Shows one payment's fields and connects the buttons, swipe refresh and menu to a
 * PaymentViewController, and also acts as that controller's IPaymentView and ProgressView.
 * updateView rereads the payment through the controller, fills each labelled text view, sets
 * whether the buttons are enabled and then sets menu visibility. Redraws happen on view creation,
 * on menu creation, when progress ends, and when the store reports a change to this payment's id.
 * The store listener is registered only between onResume and onPause.
 */
package ru.torteza.pay.gui.payments.paymentview;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.MessageFormat;

import javax.inject.Inject;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.PointParams;
import ru.torteza.pay.db.GuiStoreListener;
import ru.torteza.pay.db.MessageExtractor;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.UpdateItemListener;
import ru.torteza.pay.device.printer.PrinterManager;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.payments.ProgressView;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.msg.MsgUtils;

/**
 * Реализация Фрагмента для просмотра деталей платежа
 */
public class PaymentViewFragment extends BaseFragment implements ProgressView, IPaymentView {

    @Inject
    PointParams pointParams;

    private UpdateItemListener listener;

    private BaseFragmentActivity baseFragmentActivity;

    /**
     * Null until onCreateOptionsMenu runs; updateControlState and showProgress skip them until
     * then.
     */
    private MenuItem cancel, refresh;

    private PaymentViewController paymentViewController;

    private View fragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseApplication.getComponentManager().inject(this);
        fragmentView = inflater.inflate(R.layout.fragment_payment_view, container, false);
        // The controller is built first because updateView and the listeners below call it. The
        // saved bundle lets it restore its model.
        paymentViewController = new PaymentViewController(getArguments(), savedInstanceState, this);
        // Any failure while wiring the views is logged, and the inflated view is still returned
        // even if only partly set up.
        try {
            super.onCreate(savedInstanceState);
            mSwipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_container);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    paymentViewController.executeTask(PaymentViewFragment.this);
                }
            });
            baseFragmentActivity = (BaseFragmentActivity) getActivity();
            Button printBtn = (Button) fragmentView.findViewById(R.id.payment_print_check);
            printBtn.setOnClickListener(new PrintCheckListener());
            // The print button is hidden for a dummy printer, and the repeat button is hidden when
            // the point's limit is exceeded.
            printBtn.setVisibility(PrinterManager.getInstance().currentPrinterIsDummy(baseFragmentActivity)
                    ? View.GONE : View.VISIBLE);
            Button repeatPaymentBtn = (Button) fragmentView.findViewById(R.id.payment_repeat_pay);
            repeatPaymentBtn.setOnClickListener(new RepeatPaymentListener());
            repeatPaymentBtn.setVisibility(pointParams.isLimitExceed()? View.GONE: View.VISIBLE);
            // The local listener is wrapped in a GuiStoreListener. It is added to the store in
            // onResume and removed in onPause.
            listener = new GuiStoreListener(new LocalStoreListener());
            updateView();
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
        return fragmentView;
    }

    @Override
    public void updateView() {
        // Reloads first so every field below shows the latest stored row.
        paymentViewController.updatePayItem();
        PayItem pi = paymentViewController.getPayItem();
        if (pi != null) {
            setText(R.id.payment_detail_id, R.string.payments_detail_id, pi.getId());
            setText(R.id.payment_detail_doc, R.string.payments_detail_doc, pi.getDoc());
            setText(R.id.payment_detail_extid, R.string.payments_detail_extid, pi.getProcessingId());
            setText(R.id.payment_detail_created, R.string.payments_detail_created, pi.getCreated());
            setText(R.id.payment_detail_updated, R.string.payments_detail_updated, pi.getUpdated());
            setText(R.id.payment_detail_account, R.string.payments_detail_account, pi.getAccount());
            setText(R.id.payment_detail_service, R.string.payments_detail_service, pi.getServiceName());
            // Sums are kept in hundredths. For example, 12345 is shown as 123.45. Dividing by 100D
            // keeps the fraction.
            setText(R.id.payment_detail_sumin, R.string.payments_detail_sumin, (pi.getSumIncome() / 100D));
            setText(R.id.payment_detail_sumout, R.string.payments_detail_sumout, (pi.getSumOutcome() / 100D));
            setText(R.id.payment_detail_sumcomm, R.string.payments_detail_sumcomm, (pi.getSumComm() / 100D));
            setText(R.id.payment_detail_comment, R.string.payments_detail_comment, pi.getComment());
            setText(R.id.payment_detail_srv_state, R.string.state,
                    MessageExtractor.getSrvState(pi.getSrvState()));
            setText(R.id.payment_detail_srv_substate, R.string.payments_detail_srv_substate,
                    MessageExtractor.getSrvSubState(pi.getSrvState(), pi.getSrvSubstate()));
            setText(R.id.payment_detail_srv_error, R.string.payments_detail_srv_error,
                    MessageExtractor.getError(pi.getSrvError()));
            setText(R.id.payment_detail_local_state, R.string.payments_detail_local_state,
                    MessageExtractor.getLocalState(pi.getLocalState()));
            setText(R.id.payment_detail_local_error, R.string.payments_detail_local_error,
                    getLocalError(pi.getLocalError()));
            // The print button is enabled only in server state 60.
            if (pi.getSrvState() == 60) {
                fragmentView.findViewById(R.id.payment_print_check).setEnabled(true);
            } else {
                fragmentView.findViewById(R.id.payment_print_check).setEnabled(false);
            }
            if (pi.isOnline()) {
                fragmentView.findViewById(R.id.payment_repeat_pay).setEnabled(false);
            } else {
                fragmentView.findViewById(R.id.payment_repeat_pay).setEnabled(true);
            }
            // This last call sets the repeat button's final enabled state: it is disabled when the
            // form has a "repeat_payment" element.
            fragmentView.findViewById(R.id.payment_repeat_pay).setEnabled(paymentViewController.checkRepeatPayment());
        }
        // Menu items are recomputed as if no progress is running.
        updateControlState(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        paymentViewController.onSaveInstanceState(outState);
    }

    /**
     * Кликер для печати чека
     */
    private class PrintCheckListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            paymentViewController.print();
        }
    }

    /**
     * Кликер для повторного платежа
     */
    private class RepeatPaymentListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            paymentViewController.repeatPayment();
        }
    }

    /**
     * Each label string is a MessageFormat pattern filled with one argument. When the fragment is
     * not added, the pattern is "-", which is printed as is. A missing TextView is skipped.
     */
    private void setText(int id, int stringId, Object data) {
        TextView textView = (TextView) fragmentView.findViewById(id);
        String string = "-";
        if (isAdded()) {
            string = getString(stringId);
        }
        if (textView != null && string != null) {
            textView.setText(MessageFormat.format(string, data));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.payment, menu);
        cancel = menu.findItem(R.id.action_cancel_payment);
        refresh = menu.findItem(R.id.action_update_state);
        // The menu items exist now, so a redraw sets their visibility.
        updateView();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Обновление состояния кнопок в меню
     * @param progress - состояние прогресса
     */
    private void updateControlState(boolean progress) {
        if (cancel != null && refresh != null) {
            // With no payment loaded, both items are hidden, which also keeps the controller's
            // visibility checks from reading a null PayItem.
            if (paymentViewController.getPayItem() == null) {
                refresh.setVisible(false);
                cancel.setVisible(false);
            } else {
                cancel.setVisible(paymentViewController.getCancelVisibility(progress));
                refresh.setVisible(paymentViewController.getRefreshVisibility(progress));
            }
        }
    }

    /**
     * Обработчик нажатия на кнпки в меню
     * @param item - пункт меню
     * @return - результат обработки базовым классом
     * @see MenuItem
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the base class handler, and that handler's result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        } else if (item.getItemId() == R.id.action_cancel_payment) {
            cancelPayment();
        } else if (item.getItemId() == R.id.action_update_state) {
            Logger.i("Add task");
            paymentViewController.updateStatePayment(this);
        } else if (item.getItemId() == R.id.action_show_info){
            paymentViewController.showPaymentDetals();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Отмена платежа
     */
    private void cancelPayment() {
        paymentViewController.cancelPayment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initBaseMenu(false, getString(R.string.payments_detail_title), null, null);
        // Paired with the removal in onPause, so store updates redraw the screen only while the
        // fragment is resumed.
        paymentViewController.addUpdateListener(listener);
    }

    @Override
    public void onPause() {
        super.onPause();
        paymentViewController.removeUpdateListener(listener);
    }

    /**
     * Получение локальной ошибки для платежа
     *
     * @param localError - код ошибки
     * @return текст локальной ошибки
     */
    private String getLocalError(short localError) {
        // Non-negative codes are looked up in MsgUtils and negative ones in MessageExtractor's
        // local state errors.
        return (localError >= 0 ? MsgUtils.getMessage(localError) : MessageExtractor.getLocalStateError(localError));
    }

    @Override
    public void showProgress(boolean show) {
        super.showProgress(show);
        if (refresh != null) {
            // Refresh is hidden while progress runs. When progress ends, the full redraw
            // recomputes both menu items.
            refresh.setVisible(!show);
        }
        if (!show) {
            updateView();
        }
    }

    /**
     * Слушатель обновлений платежа в хранилище
     */
    private class LocalStoreListener implements UpdateItemListener {
        @Override
        public void onUpdateItem(long id) {
            // Only an id matching the shown payment, or 0 when none is loaded, triggers a redraw.
            if (paymentViewController.getPaymentId() == id) {
                updateView();
            }
        }
    }

    @Override
    public void showProgressDialog(boolean visible) {
        if (visible) {
            getProgressDialog().show();
        } else {
            getProgressDialog().dismiss();
        }
    }



}
