/*
 * Recalculates the other sum fields when the sum paid in changes. It writes the sum out, the
 * commission and the provider sum while the sum-out and provider watchers are muted, so they do
 * not recalculate back.
 */
package ru.torteza.pay.gui.pay;

import android.widget.EditText;

import ru.torteza.pay.app.CommissionCalc;
import ru.torteza.pay.app.SumResult;

import slat.model.Commission;

/**
 * Sum paid in changed: the sum out and the commission follow from CommissionCalc.calcOut2, the
 * provider sum from the sum out and the rate.
 */
public class SumInTextWatcher extends SumTextWatcher {

    private EditText sumOut, sumComm, sumProv;
    private SumTextWatcher sumOutWatcher, sumProvWatcher;

    public SumInTextWatcher(EditText sumOut, EditText sumComm, EditText sumProv, Commission commission, float ratio) {
        super(commission, ratio);
        this.sumOut = sumOut;
        this.sumComm = sumComm;
        this.sumProv = sumProv;
    }

    /**
     * Set after construction because the three watchers refer to each other; until this is called,
     * the writes below mute nothing.
     */
    public void setSumOutAndSumProv(SumOutTextWatcher sumOutWatcher, SumProvTextWatcher sumProvWatcher) {
        this.sumOutWatcher = sumOutWatcher;
        this.sumProvWatcher = sumProvWatcher;
    }

    @Override
    protected void recalculate(int sumIn) {
        if (sumIn == 0) {
            write(sumOut, sumOutWatcher, null);
            write(sumComm, null, null);
            write(sumProv, sumProvWatcher, null);
            return;
        }
        SumResult result = CommissionCalc.calcOut2(sumIn, commission);
        write(sumOut, sumOutWatcher, result.getSumOut());
        write(sumComm, null, result.getSumComm());
        // The provider sum comes from the calculated sum out, not from the sum in: with a ratio of
        // 2, a sum out of 1000 becomes 2000.
        write(sumProv, sumProvWatcher, toProv(result.getSumOut()));
    }
}
