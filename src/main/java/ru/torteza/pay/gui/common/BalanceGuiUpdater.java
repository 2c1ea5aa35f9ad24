/*
 * Runs as a background loop that every 30 seconds reads the account number from the dealer
 * properties and the usable balance from the default shared preferences, then posts both to the UI
 * thread. The account title and text are hidden when the number is null or empty and shown
 * otherwise. The balance is formatted from hundredths. The loop keeps going until its thread is
 * interrupted, which stops it at the next sleep.
 */
package ru.torteza.pay.gui.common;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.text.MessageFormat;

import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;

public class BalanceGuiUpdater implements Runnable {

    /**
     * Key of the account number in the dealer property map.
     */
    public static final String ACCOUNT_NUM = "account_num";

    private TextView balance;
    private TextView accountTitle;
    private TextView accountText;
    /**
     * Supplies the app references and the preferences, and is also used to post view updates to
     * the UI thread.
     */
    private BaseFragmentActivity context;


    public BalanceGuiUpdater(TextView balance, TextView accountTitle, TextView accountText, BaseFragmentActivity context) {
        this.balance = balance;
        this.accountTitle = accountTitle;
        this.accountText = accountText;
        this.context = context;
    }

    @Override
    public void run() {
        boolean go = true;
        while (go) {
            Logger.i("Update balance");
            // Starts empty so that a failed lookup hides the account row.
            String account = "";
            try {
                account = (String) context.getBaseApplication().getReferences().getDealer().getProperties().get(ACCOUNT_NUM);
                Logger.e("Account = "+account);
            } catch (Exception ex) {
                Logger.e("BalanceGuiUpdater get dealer properties error", ex);
            }

            // The stored value is a decimal string in hundredths and defaults to "0" when the key
            // is absent.
            Long useV = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context).getString("can_use", "0"));
            // Copied into final locals so the anonymous UI runnable can capture this iteration's
            // values.
            final Long finalBalanceV = useV;
            final String finalAccount = account;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Either account view may be absent, and then only the balance text is
                    // updated.
                    if (accountTitle != null && accountText != null) {
                        if (finalAccount == null || finalAccount.isEmpty()) {
                            accountTitle.setVisibility(View.GONE);
                            accountText.setVisibility(View.GONE);
                        } else {
                            accountTitle.setVisibility(View.VISIBLE);
                            accountText.setVisibility(View.VISIBLE);
                            accountText.setText(finalAccount);
                        }
                    }
                    balance.setText(format(R.string.number_currency_sum_format, finalBalanceV));
                }
            });
            try {
                // 60 * 1000 / 2 is 30000 ms, so one refresh runs every half minute.
                Thread.sleep(60 * 1000 / 2);
            } catch (InterruptedException e) {
                Logger.e("BalanceGuiUpdater sleep error", e);
                go = false;
                // Sets the interrupt flag again after the exception cleared it, so code running
                // after run returns can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private String format(int resId, long sum) {
        // Same scaling as on the balance screen, for example 250 is shown as 2.5.
        return MessageFormat.format(context.getString(resId), sum / 100.);
    }
}
