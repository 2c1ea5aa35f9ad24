/*
 * Fills one dealer fee list row with a service name, a payment count and eight amounts, and makes
 * the row report clicks with its item to the listener. Amounts go through MonReportUtils.formatSum
 * with a sign prefix. Client commission and PS reward get plus, and the offline and online
 * commissions get minus, each only when the value is nonzero. The internal and total rewards are
 * passed as absolute values with a sign taken from the value itself. A null item leaves the views
 * and click handler unchanged.
 */
package ru.torteza.pay.gui.mon.reports.holders;

import android.view.View;
import android.widget.TextView;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.mon.reports.MonReportUtils;

import slat.model.DealerFeeResult;

public class DealerFeeHolder extends IListHolder<DealerFeeResult> {

    private IHolderClickListener listener;

    TextView tvCount;
    TextView tvService;
    TextView tvSumIn;
    TextView tvSumOut;
    TextView tvComClient;
    TextView tvRewardPs;
    TextView tvCommOffline;
    TextView tvCommOnline;
    TextView tvRewardInside;
    TextView tvRewardTotal;

    public DealerFeeHolder(View convertView, IHolderClickListener listener) {
        super(convertView);
        this.listener = listener;
        tvCount = (TextView)convertView.findViewById(R.id.dealer_fee_item_count);
        tvService = (TextView)convertView.findViewById(R.id.dealer_fee_item_service);
        tvSumIn = (TextView)convertView.findViewById(R.id.dealer_fee_item_cash_in);
        tvSumOut = (TextView)convertView.findViewById(R.id.dealer_fee_item_cash_out);
        tvComClient = (TextView)convertView.findViewById(R.id.dealer_fee_item_comm_client);
        tvRewardPs = (TextView)convertView.findViewById(R.id.dealer_fee_item_reward_ps);
        tvCommOffline = (TextView)convertView.findViewById(R.id.dealer_fee_item_comm_offline);
        tvCommOnline = (TextView)convertView.findViewById(R.id.dealer_fee_item_comm_online);
        tvRewardInside = (TextView)convertView.findViewById(R.id.dealer_fee_item_reward_inside);
        tvRewardTotal = (TextView)convertView.findViewById(R.id.dealer_fee_item_reward_total);
    }

    @Override
    public void fill(final DealerFeeResult item) {
        if (item != null) {
            tvService.setText(item.getService());
            // The count is shown as a plain integer, not through formatSum.
            tvCount.setText(String.valueOf(item.getCnt()));
            tvSumIn.setText(MonReportUtils.formatSum(item.getSumIncome(), ""));
            tvSumOut.setText(MonReportUtils.formatSum(item.getSumOutcome(), ""));
            long sumComm = item.getSumComm();
            // A zero value gets no prefix, so it is shown without a sign rather than as +0.
            tvComClient.setText(MonReportUtils.formatSum(sumComm, sumComm != 0 ? "+" : ""));
            long sumFee = item.getSumFee();
            tvRewardPs.setText(MonReportUtils.formatSum(sumFee, sumFee != 0 ? "+" : ""));
            long sumFeeComm = item.getSumFeeComm();
            long sumCommPs = item.getSumCommPs();
            tvCommOffline.setText(MonReportUtils.formatSum(sumFeeComm, sumFeeComm != 0 ? "-" : ""));
            tvCommOnline.setText(MonReportUtils.formatSum(sumCommPs, sumCommPs != 0 ? "-" : ""));
            long intFee = item.getIntFee();
            long totalFee = item.getTotalFee();
            // The number is passed unsigned and the sign comes only from getSymbol. For example,
            // intFee of -2500 becomes formatSum(2500, "-"), so no second minus appears.
            tvRewardInside.setText(MonReportUtils.formatSum(Math.abs(intFee), getSymbol(intFee)));
            tvRewardTotal.setText(MonReportUtils.formatSum(Math.abs(totalFee), getSymbol(totalFee)));
            // The listener is replaced on each fill, so a tap reports the item bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(item);
                }
            });
        }
    }

    /**
     * Returns "-" below zero, "+" above zero and an empty string at zero. For example, 0 gives no
     * prefix and 1 gives "+".
     */
    private static String getSymbol(long fee) {
        if (fee < 0) return "-";
        else if (fee > 0) return "+";
        else return "";
    }
}
