/*
 * Shows one payment's details, its cashback cards, and buttons to lock or unlock it. onCreateView
 * finds the widgets first and creates the PaymentInfoController last, because the controller
 * immediately calls back into methods that use those fields. Lock and unlock are enabled only for
 * server state 10, and unlock also depends on the substate. Confirming the dialog asks the
 * controller to broadcast the action and then leaves the screen, so the list screen performs the
 * request. Amounts are stored in hundredths and divided by 100 for display.
 */
package ru.torteza.pay.gui.mon.reports.transactions.info;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.db.MessageExtractor;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.mon.reports.transactions.LockUnlockType;
import ru.torteza.pay.gui.mon.reports.transactions.info.cbc.CbcDetailsAdapter;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.CashBackCard;

public class PaymentInfoFragment extends BaseFragment implements IPaymentInfoView, View.OnClickListener {

    private View layout;
    private ListView listView;
    private TextView cbcNotFound;
    private ProgressBar cbcProgress;
    /**
     * Created in onCreateView. onSaveInstanceState needs it to exist.
     */
    private PaymentInfoController controller;
    private Button blockButton;
    private Button unblockButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.frag_payment_info, container, false);
        blockButton = (Button) layout.findViewById(R.id.block);
        blockButton.setOnClickListener(this);
        unblockButton = (Button) layout.findViewById(R.id.unblock);
        unblockButton.setOnClickListener(this);
        listView = (ListView) layout.findViewById(R.id.cbc_detail_list_view);
        cbcNotFound = (TextView) layout.findViewById(R.id.cbc_not_found);
        cbcProgress = (ProgressBar) layout.findViewById(R.id.cbc_load);
        setInflater(inflater);
        initBaseMenu(false, getString(R.string.collections_detail_title), null, null);
        // Must stay after the findViewById calls, because the constructor may at once call
        // showPayItem, showCbc, noCbc, showProgress or noPayItem, and these use the fields set
        // above.
        controller = new PaymentInfoController(this, getArguments(), savedInstanceState);
        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the controller store its model in the same bundle, which the next onCreateView
        // passes back to it.
        controller.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button navigates back explicitly, and the super call still runs afterwards.
            FragmentUtilsV2.goBack(getBaseFragmentActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void noPayItem() {
        // Without a payment there is nothing to show, so the screen closes.
        FragmentUtilsV2.goBack(getBaseFragmentActivity());
    }

    @Override
    public void showPayItem(PayItem payItem) {
        getBaseFragmentActivity().setTitle(payItem.getServiceName());

        //возможность блокировки и разблокировки
        if (payItem.getSrvState() != 10) { //Всё что не ошибка
            blockButton.setEnabled(false);
            unblockButton.setEnabled(false);
        } else { //ошибка
            // In state 10, lock is always available.
            blockButton.setEnabled(true);
            //Заблокировано
            if (payItem.getSrvSubstate() == 0 || payItem.getSrvSubstate() == 1 || payItem.getSrvSubstate() == 2
                    || payItem.getSrvSubstate() == 3 || payItem.getSrvSubstate() == 8 || payItem.getSrvSubstate() == 9
                    || payItem.getSrvSubstate() == 10) {
                unblockButton.setEnabled(true);
            }
        }

        // The point is shown as "#", its id, a space and its name; for example, id 12 gives "#12 "
        // followed by the name.
        setText(layout, R.id.payment_search_detail_point, R.string.payments_detail_point, "#" + payItem.getPointId() + " " + payItem.getPointName());
        setText(layout, R.id.payment_search_detail_id, R.string.payments_detail_id, payItem.getId());
        setText(layout, R.id.payment_search_detail_doc, R.string.payments_detail_doc, payItem.getDoc());
        setText(layout, R.id.payment_search_detail_point_time, R.string.payments_detail_point_time, payItem.getCreated());
        setText(layout, R.id.payment_search_detail_server_time, R.string.payments_detail_server_time, payItem.getUpdated());
        setText(layout, R.id.payment_search_detail_account, R.string.payments_detail_account, payItem.getAccount());
        setText(layout, R.id.payment_search_detail_service, R.string.payments_detail_service, payItem.getServiceName());
        // Sums are kept in hundredths, so 15050 becomes 150.5 before formatting.
        setText(layout, R.id.payment_search_detail_sumin, R.string.payments_detail_sumin, payItem.getSumIncome() / 100d);
        setText(layout, R.id.payment_search_detail_sumout, R.string.payments_detail_sumout, payItem.getSumOutcome() / 100d);
        setText(layout, R.id.payment_search_detail_sumcomm, R.string.payments_detail_sumcomm, payItem.getSumComm() / 100d);
        setText(layout, R.id.payment_search_detail_sumcash, R.string.payments_detail_sumcash, payItem.getSumCash() / 100d);
        setText(layout, R.id.payment_search_detail_sumchange, R.string.payments_detail_sumchange, payItem.getSumChange() / 100d);
        // A string id of 0 means no template, so setText shows the state name through its
        // toString.
        setText(layout, R.id.payment_search_detail_srv_state_name, 0, MessageExtractor.getSrvState(payItem.getSrvState()));
        setText(layout, R.id.payment_search_detail_srv_substate, R.string.payments_detail_srv_substate, MessageExtractor.getSrvSubState(payItem.getSrvState(), payItem.getSrvSubstate()));

        ImageView image = (ImageView) layout.findViewById(R.id.payment_search_detail_image);

        // The icon is chosen by server state. In state 0, local state 3 selects a separate icon,
        // and any state not listed here falls through to the last branch.
        if (payItem.getSrvState() == 0) {
            // Что-то неопределенное произошло
            if (payItem.getLocalState() == 3) {
                image.setImageResource(R.drawable.bullet_delete);
            } else {
                image.setImageResource(R.drawable.bullet_white);
            }
        } else if (payItem.getSrvState() == 10) {
            // Ошибка
            image.setImageResource(R.drawable.bullet_black);
        } else if (payItem.getSrvState() == 20) {
            // На проверке
            image.setImageResource(R.drawable.bullet_blue);
        } else if (payItem.getSrvState() == 40) {
            // На регистрации
            image.setImageResource(R.drawable.bullet_yellow);
        } else if (payItem.getSrvState() == 60) {
            // Зарегистрировано
            image.setImageResource(R.drawable.bullet_green);
        } else if (payItem.getSrvState() == 80) {
            // Узнать статус позже
            image.setImageResource(R.drawable.bullet_red);
        } else {
            // По идее не может быть
            image.setImageResource(R.drawable.bullet_pink);
        }
    }

    /**
     * Looks up the TextView by id and skips the update when the view is missing. With a nonzero
     * stringId, the text is that resource filled by MessageFormat with data in order. Otherwise it
     * is the first data value's toString, so data must then have a non-null first element.
     */
    private void setText(View layout, int id, int stringId, Object... data) {
        TextView textView = (TextView) layout.findViewById(id);
        if (textView != null) {
            String string = null;
            if (stringId != 0) {
                string = getString(stringId);
            }
            if (string != null) {
                textView.setText(MessageFormat.format(string, data));
            } else {
                textView.setText(data[0].toString());
            }
        }
    }

    @Override
    public void showCbc(List<CashBackCard> cashBackCards) {
        // Replaces any previous adapter, shows the list and hides the not-found label.
        CbcDetailsAdapter adapter = new CbcDetailsAdapter(cashBackCards, this);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        cbcNotFound.setVisibility(View.GONE);
    }

    @Override
    public void noCbc() {
        listView.setVisibility(View.GONE);
        cbcNotFound.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress(boolean show) {
        // Besides the base progress indicator, this also toggles the inline spinner near the card
        // list.
        super.showProgress(show);
        if (show) {
            cbcProgress.setVisibility(View.VISIBLE);
        } else {
            cbcProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.block) {
            // Both buttons use the same confirmation dialog and differ only in texts and the
            // action passed on.
            showLockDialog(R.string.attention, R.string.payments_block_message, R.string.payment_block, LockUnlockType.LOCK);
        } else if (v.getId() == R.id.unblock) {
            showLockDialog(R.string.attention, R.string.payments_unblock_message, R.string.payment_unblock, LockUnlockType.UNLOCK);
        }
    }

    private void showLockDialog(int title, int message, int buttonName, final LockUnlockType action) {
        DialogHelper.Builder builder = new DialogHelper.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The broadcast is sent before leaving, because sendBrodcast needs the view's
                // activity for LocalBroadcastManager.
                controller.sendBrodcast(action);
                FragmentUtilsV2.goBack(getBaseFragmentActivity());
            }
        });
        // Cancel has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
