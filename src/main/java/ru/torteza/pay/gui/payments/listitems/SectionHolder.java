package ru.torteza.pay.gui.payments.listitems;

import android.view.View;

import ru.torteza.pay.gui.mon.reports.holders.payment.SectionListItem;

/**
 * Date header of the payments list: the section holder of the payment reports, on
 * layout_payments_item_header.
 */
public class SectionHolder extends SectionListItem {

    public SectionHolder(View view) {
        super(view);
    }
}
