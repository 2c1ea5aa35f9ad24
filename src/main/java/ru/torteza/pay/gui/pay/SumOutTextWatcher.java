package ru.torteza.pay.gui.pay;

import android.content.Context;
import android.widget.EditText;

import slat.model.Commission;

/**
 * Sum out changed: the sum paid in and the commission follow from CommissionCalc.calcIn2, the
 * provider sum from the rate. A sum out that no sum in yields is reported by a toast.
 */
public class SumOutTextWatcher extends SumTextWatcher {

    private Context context;
    private EditText sumIn, sumComm, sumProv;
    private SumTextWatcher sumInWatcher, sumProvWatcher;

    public SumOutTextWatcher(Context context, EditText sumIn, EditText sumComm, EditText sumProv, Commission commission, float ratio) {
        super(commission, ratio);
        this.context = context;
        this.sumIn = sumIn;
        this.sumComm = sumComm;
        this.sumProv = sumProv;
    }

    public void setSumInAndSumProv(SumInTextWatcher sumInWatcher, SumProvTextWatcher sumProvWatcher) {
        this.sumInWatcher = sumInWatcher;
        this.sumProvWatcher = sumProvWatcher;
    }

    @Override
    protected void recalculate(int sumOut) {
        write(sumProv, sumProvWatcher, sumOut == 0 ? null : toProv(sumOut));
        fillIn(context, sumOut, sumIn, sumInWatcher, sumComm);
    }
}
