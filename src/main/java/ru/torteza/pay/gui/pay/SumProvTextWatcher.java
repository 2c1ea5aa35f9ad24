package ru.torteza.pay.gui.pay;

import android.content.Context;
import android.widget.EditText;

import slat.model.Commission;

/**
 * Provider-currency sum changed: the sum out follows from the rate, then the sum paid in and the
 * commission as for a changed sum out.
 */
public class SumProvTextWatcher extends SumTextWatcher {

    private Context context;
    private EditText sumIn, sumOut, sumComm;
    private SumTextWatcher sumInWatcher, sumOutWatcher;

    public SumProvTextWatcher(Context context, EditText sumIn, EditText sumOut, EditText sumComm, Commission commission, float ratio) {
        super(commission, ratio);
        this.context = context;
        this.sumIn = sumIn;
        this.sumOut = sumOut;
        this.sumComm = sumComm;
    }

    public void setSumInAndSumOut(SumInTextWatcher sumInWatcher, SumOutTextWatcher sumOutWatcher) {
        this.sumInWatcher = sumInWatcher;
        this.sumOutWatcher = sumOutWatcher;
    }

    @Override
    protected void recalculate(int sumProv) {
        int out = Math.round(sumProv / ratio);
        write(sumOut, sumOutWatcher, sumProv == 0 ? null : out);
        fillIn(context, out, sumIn, sumInWatcher, sumComm);
    }
}
