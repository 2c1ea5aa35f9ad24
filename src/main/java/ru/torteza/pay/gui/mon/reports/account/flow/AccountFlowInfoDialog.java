/*
 * Shows one account-flow result in an alert dialog. onCreate inflates a layout and takes the title
 * from the result's date string. It then fills each labelled row through setTextViewById, which
 * formats a localized pattern with an amount divided by 100. The view, title and OK button are set
 * before super.onCreate, which builds the alert's layout from them. If the dialog was given no
 * result, it cancels itself instead.
 */
package ru.torteza.pay.gui.mon.reports.account.flow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;

import slat.model.AccountFlowResult;

public class AccountFlowInfoDialog extends AlertDialog {

    private BaseFragmentActivity context;
    private AccountFlowResult accountFlowResult;

    /**
     * The result may be null. Nothing is checked here; onCreate handles that case.
     */
    public AccountFlowInfoDialog(BaseFragmentActivity context, AccountFlowResult accountFlowResult) {
        super(context);
        this.context = context;
        this.accountFlowResult = accountFlowResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (accountFlowResult != null) {
            // The layout is inflated with no parent because setView attaches it to the alert
            // afterwards.
            View content = LayoutInflater.from(context).inflate(R.layout.account_flow_info_layout, null);
            setView(content);
            setTitle(getTitleFromResult());
            // Amounts are held in hundredths and shown divided by 100, e.g. 12345 / 100d = 123.45.
            setTextViewById(content, R.id.account_flow_info_begin, R.string.account_flow_info_begin,
                    accountFlowResult.getTotalStart() / 100d);
            setTextViewById(content, R.id.account_flow_info_end, R.string.account_flow_info_end,
                    accountFlowResult.getTotalEnd() / 100d);
            setTextViewById(content, R.id.account_flow_info_operation_comm_ps, R.string.account_flow_info_operation_comm_ps,
                    accountFlowResult.getSumCommPs() / 100d);
            setTextViewById(content, R.id.account_flow_info_operation_write_off, R.string.account_flow_info_operation_write_off,
                    accountFlowResult.getSumWriteoff() / 100d);
            setTextViewById(content, R.id.account_flow_info_operation_error, R.string.account_flow_info_operation_error,
                    accountFlowResult.getSumWriteoffError() / 100d);
            setTextViewById(content, R.id.account_flow_info_operation_return, R.string.account_flow_info_operation_return,
                    accountFlowResult.getSumReturn() / 100d);
            setTextViewById(content, R.id.account_flow_info_cashbox_in, R.string.account_flow_info_cashbox_in,
                    accountFlowResult.getTransferPopolnMe() / 100d);
            setTextViewById(content, R.id.account_flow_info_cashbox_out, R.string.account_flow_info_cashbox_out,
                    accountFlowResult.getTransferPopolnI() / 100d);
            setTextViewById(content, R.id.account_flow_info_premium_in, R.string.account_flow_info_premium_in,
                    accountFlowResult.getTransferFeeMe() / 100d);
            setTextViewById(content, R.id.account_flow_info_premium_out, R.string.account_flow_info_premium_out,
                    accountFlowResult.getTransferFeeI() / 100d);
            setTextViewById(content, R.id.account_flow_info_overdraft_back, R.string.account_flow_info_overdraft_back,
                    accountFlowResult.getTransferOverdraftBack() / 100d);
            setTextViewById(content, R.id.account_flow_info_overdraft_give, R.string.account_flow_info_overdraft_give,
                    accountFlowResult.getTransferOverdraftI() / 100d);
            setTextViewById(content, R.id.account_flow_info_overdraft_percent, R.string.account_flow_info_overdraft_percent,
                    accountFlowResult.getTransferOverdraftPercent() / 100d);
            // A null listener is enough here, because an AlertDialog button dismisses the dialog
            // after its click.
            setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
        } else {
            // cancel dismisses the dialog and fires any cancel listener. super.onCreate still runs
            // below, so the dialog goes through its normal creation.
            cancel();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the string resource and fills its {0}, {1}… placeholders from objects with
     * MessageFormat. A Double argument goes through the default locale's number format, so 1234.5
     * shows as "1,234.5" in an English locale. A single quote in the resource text is
     * MessageFormat's escape character. The id must name a TextView in parent, or the cast or the
     * setText call fails.
     */
    private void setTextViewById(View parent, int id, int stringId, Object... objects) {
        final Resources resources = context.getResources();
        String s = resources.getString(stringId);
        s = MessageFormat.format(s, objects);
        ((TextView) parent.findViewById(id)).setText(s);
    }

    /**
     * Turns the result's legal value into the title. A string in year-month-day form is parsed and
     * re-shown in the default locale's medium date style. Text that does not parse is used
     * unchanged, and null stays null.
     */
    private String getTitleFromResult() {
        String title;
        SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd");
        if (accountFlowResult.getLegal() != null) {
            try {
                // Parsing is lenient by default, and parse reads only from the start of the
                // string, so trailing text after a valid date is ignored.
                title = SimpleDateFormat.getDateInstance().format(from.parse(accountFlowResult.getLegal()));
            } catch (ParseException e) {
                // One input that fails to parse is the total row, whose legal value the controller
                // replaced with the localized "total" label. That row gets that label as its
                // title.
                Logger.e(e.getMessage(), e);
                title = accountFlowResult.getLegal();
            }
        } else {
            title = accountFlowResult.getLegal();
        }
        return title;
    }
}
