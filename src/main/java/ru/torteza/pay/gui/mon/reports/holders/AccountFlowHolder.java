/*
 * Fills one account-flow list row. The constructor looks up eleven text views once. fill writes an
 * AccountFlowResult's date and ten amounts into them and makes the whole row report clicks to the
 * listener with that item. Dates arrive as yyyy-MM-dd text and are shown in the default date
 * style. Amounts go through MonReportUtils.formatSum with a prefix fixed per column rather than
 * taken from the value: none for the start and end balances, minus for write-offs, overdraft out,
 * premium out and cash box out, and plus for the rest. A null item leaves the views and click
 * handler as they were.
 */
package ru.torteza.pay.gui.mon.reports.holders;

import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.holder.IHolderClickListener;
import ru.torteza.pay.gui.holder.IListHolder;
import ru.torteza.pay.gui.mon.reports.MonReportUtils;

import slat.model.AccountFlowResult;

public class AccountFlowHolder extends IListHolder<AccountFlowResult> {

    /**
     * These are instance fields, so each holder has its own formatter pair. SimpleDateFormat keeps
     * mutable state while parsing and formatting. DEST_FORMATTER takes the default locale when the
     * holder is created.
     */
    private final SimpleDateFormat SOURCE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
    private final DateFormat DEST_FORMATTER = SimpleDateFormat.getDateInstance();

    private IHolderClickListener listener;

    private TextView tvDate;
    private TextView tvBegin;
    private TextView tvEnd;
    private TextView tvOperWriteOff;
    private TextView tvOperReturn;
    private TextView tvOverOut;
    private TextView tvOverBack;
    private TextView tvPremiumIn;
    private TextView tvPremiumOut;
    private TextView tvCashBoxIn;
    private TextView tvCashBoxOut;

    public AccountFlowHolder(View itemView, IHolderClickListener listener) {
        super(itemView);
        this.listener = listener;
        tvDate = (TextView) itemView.findViewById(R.id.account_flow_item_date);
        tvBegin = (TextView) itemView.findViewById(R.id.account_flow_begin);
        tvEnd = (TextView) itemView.findViewById(R.id.account_flow_end);
        tvOperWriteOff = (TextView) itemView.findViewById(R.id.account_flow_operation_write_off);
        tvOperReturn = (TextView) itemView.findViewById(R.id.account_flow_operation_back);
        tvOverOut = (TextView) itemView.findViewById(R.id.account_flow_overdraft_out);
        tvOverBack = (TextView) itemView.findViewById(R.id.account_flow_overdraft_back);
        tvPremiumIn = (TextView) itemView.findViewById(R.id.account_flow_premium_in);
        tvPremiumOut = (TextView) itemView.findViewById(R.id.account_flow_premium_out);
        // These resource ids begin with a Cyrillic letter that looks like a Latin c; a name typed
        // with the Latin letter will not resolve.
        tvCashBoxIn = (TextView) itemView.findViewById(R.id.account_flow_сashbox_in);
        tvCashBoxOut = (TextView) itemView.findViewById(R.id.account_flow_сashbox_out);
    }

    @Override
    public void fill(final AccountFlowResult item) {
        if (item != null) {
            // A null date clears the date text.
            if (item.getLegal() != null) {
                try {
                    // parse reads a leading yyyy-MM-dd value and ignores any text after it. Text
                    // that does not start that way throws ParseException and is shown unchanged.
                    String date = DEST_FORMATTER.format(SOURCE_FORMATTER.parse(item.getLegal()));
                    tvDate.setText(date);
                } catch (ParseException e) {
                    tvDate.setText(item.getLegal());
                }
            } else {
                tvDate.setText("");
            }
            tvBegin.setText(MonReportUtils.formatSum(item.getTotalStart(), ""));
            tvEnd.setText(MonReportUtils.formatSum(item.getTotalEnd(), ""));
            // SPANNABLE keeps the text in a form whose spans can be changed after setText; the two
            // balances above use the default buffer.
            tvOperWriteOff.setText(MonReportUtils.formatSum(item.getSumWriteoff(), "-"), TextView.BufferType.SPANNABLE);
            tvOperReturn.setText(MonReportUtils.formatSum(item.getSumReturn(), "+"), TextView.BufferType.SPANNABLE);
            tvOverOut.setText(MonReportUtils.formatSum(item.getTransferOverdraftI(), "-"), TextView.BufferType.SPANNABLE);
            tvOverBack.setText(MonReportUtils.formatSum(item.getTransferOverdraftBack(), "+"), TextView.BufferType.SPANNABLE);
            tvPremiumIn.setText(MonReportUtils.formatSum(item.getTransferFeeMe(), "+"), TextView.BufferType.SPANNABLE);
            tvPremiumOut.setText(MonReportUtils.formatSum(item.getTransferFeeI(), "-"), TextView.BufferType.SPANNABLE);
            tvCashBoxIn.setText(MonReportUtils.formatSum(item.getTransferPopolnMe(), "+"), TextView.BufferType.SPANNABLE);
            tvCashBoxOut.setText(MonReportUtils.formatSum(item.getTransferPopolnI(), "-"), TextView.BufferType.SPANNABLE);
            // A new listener replaces the previous one on each fill, so a tap reports the item
            // most recently bound to this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(item);
                }
            });
        }
    }
}
