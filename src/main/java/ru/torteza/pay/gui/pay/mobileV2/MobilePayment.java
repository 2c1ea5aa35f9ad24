package ru.torteza.pay.gui.pay.mobileV2;

import java.io.Serializable;

import slat.model.MenuItem;

/**
 * One row of a multi-mobile payment: the phone (prefix and number, the payment's id1), its
 * operator's menu item and the sums in hundredths. Confirmed once its pre-payment check passed.
 */
public class MobilePayment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String phone;
    private int sumIn;
    private int sumOut;
    private int sumProv;
    private MenuItem menuItem;
    private boolean confirmed;

    public MobilePayment(String phone, int sumIn, int sumOut, int sumProv, MenuItem menuItem) {
        this.phone = phone;
        this.sumIn = sumIn;
        this.sumOut = sumOut;
        this.sumProv = sumProv;
        this.menuItem = menuItem;
    }

    public String getPhone() {
        return phone;
    }

    public int getSumIn() {
        return sumIn;
    }

    public int getSumOut() {
        return sumOut;
    }

    public int getSumProv() {
        return sumProv;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
