package ru.torteza.pay.gui.pay.mobileV2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.CommissionCalc;
import ru.torteza.pay.app.SumResult;

import slat.model.Currency;
import slat.model.MenuItem;

/**
 * The rows of a multi-mobile payment, passed to the confirm screen as "MultiMobilePayments".
 */
public class MobilePayments implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<MobilePayment> payments = new ArrayList<>();

    /**
     * Adds a row for sumIn: the sum out follows from the operator's commission, the provider sum
     * from the sum out at the rate of the operator's currency when it is not the local one.
     */
    public void add(String id1, int sumIn, MenuItem menuItem, BaseApplication application) {
        SumResult result = CommissionCalc.calcOut2(sumIn, menuItem.getCommission());
        int sumProv = Math.round(result.getSumOut() * getRatio(menuItem, application));
        payments.add(new MobilePayment(id1, sumIn, result.getSumOut(), sumProv, menuItem));
    }

    /**
     * nominal / rate of the operator's currency, as BaseProviderController takes it; 1 for the
     * local currency or when the references have no rate for it.
     */
    private static float getRatio(MenuItem menuItem, BaseApplication application) {
        String currency = menuItem.getCurrency();
        if (currency == null || currency.length() == 0
                || currency.equals(java.util.Currency.getInstance(application.getAppLocale()).getCurrencyCode())
                || application.getReferences() == null || application.getReferences().getCurrencies() == null) {
            return 1F;
        }
        for (Currency cur : application.getReferences().getCurrencies()) {
            if (cur.getCurrency().equals(currency)) {
                return cur.getNominal() / cur.getRate();
            }
        }
        return 1F;
    }

    /**
     * The live list: the confirm screen marks its rows confirmed in place.
     */
    public List<MobilePayment> getPayments() {
        return payments;
    }

    public int getPaymentsSize() {
        return payments.size();
    }

    public MobilePayment getPayment(int position) {
        return payments.get(position);
    }

    public boolean isAllConfirmed() {
        for (MobilePayment payment : payments) {
            if (!payment.isConfirmed()) {
                return false;
            }
        }
        return true;
    }
}
