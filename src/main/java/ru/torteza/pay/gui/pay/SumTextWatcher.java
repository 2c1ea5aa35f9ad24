package ru.torteza.pay.gui.pay;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import ru.torteza.pay.R;
import ru.torteza.pay.app.CommissionCalc;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.SumResult;
import ru.torteza.pay.util.ConvertSumException;
import ru.torteza.pay.util.DoubleUtils;
import ru.torteza.pay.util.Utils;

import slat.model.Commission;

/**
 * Shared part of the three sum watchers: a change of the own field is recalculated into the
 * others, while the watchers of the fields written are muted, so no change echoes back.
 * Empty text clears the other fields; zero or unreadable text leaves them as they are.
 */
abstract class SumTextWatcher implements TextWatcher {

    protected final Commission commission;
    /**
     * Provider-currency units per local unit. 0 means no rate, taken as the same currency.
     */
    protected final float ratio;

    private boolean muted;

    SumTextWatcher(Commission commission, float ratio) {
        this.commission = commission;
        this.ratio = DoubleUtils.isDoubleZero(ratio) ? 1F : ratio;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (muted) {
            return;
        }
        if (s.length() == 0) {
            recalculate(0);
            return;
        }
        try {
            int sum = Utils.getSumValue(s.toString());
            if (sum > 0) {
                recalculate(sum);
            }
        } catch (ConvertSumException ex) {
            // "." alone while typing: nothing to calculate yet
        }
    }

    /**
     * @param sum the own field's sum in hundredths, 0 when the field was emptied
     */
    protected abstract void recalculate(int sum);

    protected void write(EditText field, SumTextWatcher watcher, Integer sum) {
        if (field == null) {
            return;
        }
        if (watcher != null) {
            watcher.muted = true;
        }
        try {
            field.setText(sum == null ? "" : Utils.formatSum(sum));
        } finally {
            if (watcher != null) {
                watcher.muted = false;
            }
        }
    }

    protected int toProv(int sumOut) {
        return Math.round(sumOut * ratio);
    }

    /**
     * Writes the sum in and commission for sumOut; empties them for 0 or when calcIn2 finds no
     * sum in for it (reported by a toast).
     */
    protected void fillIn(Context context, int sumOut, EditText sumIn, SumTextWatcher sumInWatcher, EditText sumComm) {
        SumResult result = null;
        if (sumOut != 0) {
            try {
                result = CommissionCalc.calcIn2(sumOut, commission);
            } catch (IllegalArgumentException ex) {
                Logger.e("Sum in is not calculated", ex);
                Toast.makeText(context, R.string.prov_sum_calc_error, Toast.LENGTH_SHORT).show();
            }
        }
        write(sumIn, sumInWatcher, result == null ? null : result.getSumIn());
        write(sumComm, null, result == null ? null : result.getSumComm());
    }
}
