package ru.torteza.pay.gui.balance;

import ru.torteza.pay.gui.IBaseView;

import slat.model.Balance;

/**
 * View of the balance screen, driven by {@link BalanceController}.
 */
public interface IBalanceView extends IBaseView {
    void setBalanceResult(Balance balance);
}
