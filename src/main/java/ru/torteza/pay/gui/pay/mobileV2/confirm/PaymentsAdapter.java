/*
 * Renders one row per mobile payment with its service, phone and three amounts, and checks each
 * row's subscriber. Depending on the service's verify type, it either marks the payment confirmed
 * at once or starts a verification task. That task's listener switches the row between spinner and
 * result label and stores the verdict with setConfirmed on that list item.
 */
package ru.torteza.pay.gui.pay.mobileV2.confirm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;
import ru.torteza.pay.app.CommissionCalc;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.SumResult;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.pay.VerifyType;
import ru.torteza.pay.gui.pay.mobileV2.MobilePayment;
import ru.torteza.pay.tasks.UniversalTaskListener;
import ru.torteza.pay.tasks.VerifyPaymentDataTask;

public class PaymentsAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, and confirmation flags are written onto its items.
     */
    private List<MobilePayment> listItems;
    private LayoutInflater inflater;
    private BaseFragmentActivity activity;

    public PaymentsAdapter(BaseFragmentActivity context, List<MobilePayment> data) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listItems = data;
        this.activity = context;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public MobilePayment getItem(int i) {
        return listItems.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated with a null parent, so the root layout parameters of the row layout are not
            // applied.
            view = inflater.inflate(R.layout.layout_mobile_payment, null);
        }

        // A recycled row already carries its Holder in the tag, so the child views are looked up
        // only once per row view.
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder();
            holder.service = (TextView) view.findViewById(R.id.service_name);
            holder.abonent = (TextView) view.findViewById(R.id.abonent_find);
            holder.progress = (ProgressBar) view.findViewById(R.id.progress);
            holder.phone = (TextView) view.findViewById(R.id.phone);
            holder.sumIn = (TextView) view.findViewById(R.id.sum_in);
            holder.sumCom = (TextView) view.findViewById(R.id.sum_com);
            holder.sumOut = (TextView) view.findViewById(R.id.sum_out);
            view.setTag(holder);
        }

        final MobilePayment mp = listItems.get(position);
        final int sumIn = mp.getSumIn();
        // Amounts are ints shown divided by 100, so a sumIn of 12345 reaches the format as 123.45;
        // sumOut and the commission come from calcOut2 using the service's commission.
        final SumResult sr = CommissionCalc.calcOut2(sumIn, mp.getMenuItem().getCommission());
        final int sumOut = sr.getSumOut();
        final int sunCom = sr.getSumComm();

        holder.service.setText(mp.getMenuItem().getName());
        holder.phone.setText(mp.getPhone());
        holder.sumIn.setText(MessageFormat.format(activity.getString(R.string.encashment_sum), sumIn * 1.0 / 100));
        holder.sumCom.setText(MessageFormat.format(activity.getString(R.string.encashment_sum), sunCom * 1.0 / 100));
        holder.sumOut.setText(MessageFormat.format(activity.getString(R.string.encashment_sum), sumOut * 1.0 / 100));

        final List<InputElement> data = new LinkedList<>();
        data.add(new InputElement("id1", activity.getString(R.string.prov_mobile_number), mp.getPhone()));

        // This runs on every getView call, so a row that scrolls back into view is verified again.
        if (VerifyType.VERIFY == VerifyType.getTypeById(mp.getMenuItem().getVerifyType())
                || VerifyType.HALF_ONLINE == VerifyType.getTypeById(mp.getMenuItem().getVerifyType())
                || VerifyType.OPTIONAL == VerifyType.getTypeById(mp.getMenuItem().getVerifyType())) {
            new VerifyPaymentDataTask(data, mp.getMenuItem().getSid(), new LocalUniversalTaskListener(holder, position, activity)).execute();
        } else if (VerifyType.NO == VerifyType.getTypeById(mp.getMenuItem().getVerifyType())) {
            showLoading(false, holder, activity.getString(R.string.prov_mobile_found), true);
            listItems.get(position).setConfirmed(true);
        }


        return view;
    }

    /**
     * When loading is true the spinner is shown. When loading is false the message is shown,
     * green if found is true and red otherwise.
     */
    private static void showLoading(boolean loading, Holder holder, String message, boolean found) {

        if (loading) {
            holder.abonent.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.abonent.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
            holder.abonent.setText(message);
            if (found) {
                holder.abonent.setTextColor(Color.GREEN);
            } else {
                holder.abonent.setTextColor(Color.RED);
            }
        }
    }

    /**
     * Caches a row's child views and is stored as that row view's tag.
     */
    private static class Holder {
        private TextView service, abonent, phone, sumIn, sumCom, sumOut;
        private ProgressBar progress;
    }

    /**
     * Bound to one row's Holder and list position: it reports progress into that Holder and writes
     * the verdict to the item at that position.
     */
    private class LocalUniversalTaskListener implements UniversalTaskListener<Integer> {
        private Holder holder;
        private int posistion;
        private BaseFragmentActivity activity;

        public LocalUniversalTaskListener(Holder holder, int position, BaseFragmentActivity activity) {
            this.holder = holder;
            this.posistion = position;
            this.activity = activity;
        }

        @Override
        public void onStart() {
            // The spinner is shown and the label hidden while the check runs.
            showLoading(true, holder, "", true);
        }


        @Override
        public void onResult(Integer data) {
            // A result for a position past the current end of the list is ignored.
            if (posistion < listItems.size()) {
                Logger.i("Online verify result: data = " + data + "; verify type = " + listItems.get(posistion).getMenuItem().getVerifyType());
                // The verdict depends on verify type: VERIFY needs code 0, HALF_ONLINE accepts any
                // code but 1, and OPTIONAL accepts any code. For example, code 2 confirms a
                // HALF_ONLINE payment but not a VERIFY one.
                boolean isOk = false;
                // онлайн проверка ОК (code 0) и тип VERIFY
                if ((data == 0 && VerifyType.VERIFY == VerifyType.getTypeById(listItems.get(posistion).getMenuItem().getVerifyType()))
                        // Half_online и code не 1
                        || (data != 1 && VerifyType.HALF_ONLINE == VerifyType.getTypeById(listItems.get(posistion).getMenuItem().getVerifyType()))
                        // OPTIONAL и любой code
                        || (VerifyType.OPTIONAL == VerifyType.getTypeById(listItems.get(posistion).getMenuItem().getVerifyType()))) {
                    isOk = true;
                }
                if (isOk) {
                    showLoading(false, holder, activity.getString(R.string.prov_mobile_found), isOk);
                } else {
                    showLoading(false, holder, activity.getString(R.string.prov_mobile_not_found), isOk);
                }
                listItems.get(posistion).setConfirmed(isOk);
            }
        }

        @Override
        public void onError(int errorCode) {
            // A server error code leaves the payment unconfirmed whatever its verify type, and the
            // code is shown in a dialog.
            showLoading(false, holder, activity.getString(R.string.prov_mobile_not_found), false);
            DialogHelper.show(activity, errorCode);
            listItems.get(posistion).setConfirmed(false);
        }

        @Override
        public void onError(Exception ex) {
            showLoading(false, holder, activity.getString(R.string.prov_mobile_not_found), false);
            listItems.get(posistion).setConfirmed(false);
            DialogHelper.show(activity, activity.getString(R.string.task_network_error));
            // OPTIONAL payments end up confirmed despite the network failure, although the row
            // still shows the red not-found label.
            if (VerifyType.OPTIONAL == VerifyType.getTypeById(listItems.get(posistion).getMenuItem().getVerifyType())) {
                listItems.get(posistion).setConfirmed(true);
            }
        }
    }
}//end class
