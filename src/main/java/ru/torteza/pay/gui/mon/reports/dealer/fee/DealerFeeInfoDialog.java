/*
 * Shows one dealer fee row as an AlertDialog. onCreate inflates a detail layout, titles it with
 * the row's service, fills nine text views from string patterns, and adds an OK button. The view,
 * title and button are set before super.onCreate because AlertDialog builds its content from them
 * there. A null row makes the dialog cancel itself instead of showing details.
 */
package ru.torteza.pay.gui.mon.reports.dealer.fee;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.MessageFormat;

import ru.torteza.pay.R;

import slat.model.DealerFeeResult;

/**
 * Detail dialog for one dealer fee row. Amounts are divided by 100D, so stored hundredths show as
 * units: 12345 becomes 123.45.
 */
public class DealerFeeInfoDialog extends AlertDialog {

    /**
     * The Activity is kept because inflation, resources and the OK label all read from it after
     * construction.
     */
    private Activity context;
    private DealerFeeResult dealerFeeResult;

    public DealerFeeInfoDialog(Activity context, DealerFeeResult dealerFeeResult) {
        super(context);
        this.context = context;
        this.dealerFeeResult = dealerFeeResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The row is checked here rather than in the constructor, so a null row still yields a
        // dialog object that simply cancels when created.
        if (dealerFeeResult != null) {
            View layout = LayoutInflater.from(context).inflate(R.layout.dealer_fee_info_layout, null);
            setView(layout);
            setTitle(dealerFeeResult.getService());
            // The count is passed unscaled. MessageFormat formats numbers with locale grouping, so
            // 1234 shows as 1,234 in an English locale.
            setTextViewById(layout, R.id.dealer_fee_info_payments_count, R.string.dealer_fee_info_payments_count, dealerFeeResult.getCnt());
            setTextViewById(layout, R.id.dealer_fee_info_payments_sum_in, R.string.dealer_fee_info_payments_sum_in, dealerFeeResult.getSumIncome()/100D);
            setTextViewById(layout, R.id.dealer_fee_info_payments_sum_out, R.string.dealer_fee_info_payments_sum_out, dealerFeeResult.getSumOutcome()/100D);
            setTextViewById(layout, R.id.dealer_fee_info_income_com_cl, R.string.dealer_fee_info_income_com_cl, dealerFeeResult.getSumComm() / 100D);
            setTextViewById(layout, R.id.dealer_fee_info_income_fee_ps, R.string.dealer_fee_info_income_fee_ps, dealerFeeResult.getSumCommPs() / 100D);
            setTextViewById(layout, R.id.dealer_fee_info_deducted_com_psoff, R.string.dealer_fee_info_deducted_com_psoff, dealerFeeResult.getSumFeeComm() / 100D);
            setTextViewById(layout, R.id.dealer_fee_info_deducted_com_pson, R.string.dealer_fee_info_deducted_com_pson, dealerFeeResult.getSumCommPs2() / 100D);
            setTextViewById(layout, R.id.dealer_fee_info_total_int, R.string.dealer_fee_info_total_int, dealerFeeResult.getIntFee() / 100D);
            setTextViewById(layout, R.id.dealer_fee_info_total_total, R.string.dealer_fee_info_total_total, dealerFeeResult.getTotalFee() / 100D);
            // The button has no handler of its own; pressing it only closes the dialog.
            setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
        } else {
            cancel();
        }
        // This runs on both branches, so the cancel path still completes dialog creation.
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads the pattern by string id and lets MessageFormat replace {0} with the first argument.
     * For example, a pattern of "{0}" with 12345 / 100D gives 123.45. The view id must name a
     * TextView in the given layout, or the cast fails.
     */
    private void setTextViewById(View layout, int id, int stringId, Object... args) {
        Resources res = context.getResources();
        String pattern = res.getString(stringId);
        String text = MessageFormat.format(pattern, args);
        ((TextView)layout.findViewById(id)).setText(text);
    }
}
