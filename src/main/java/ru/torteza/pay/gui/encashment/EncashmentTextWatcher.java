package ru.torteza.pay.gui.encashment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the collected and the remaining sum adding up to the pay counter: a change in one field
 * writes the counter minus its value into the other field. The paired watcher (the one on the other
 * field) is paused meanwhile, so the two do not echo each other. Sums are in hundredths.
 */
public class EncashmentTextWatcher implements TextWatcher {

    private EditText other;
    private long money;
    private EncashmentTextWatcher textWatcher;
    private boolean paused;

    public EncashmentTextWatcher(EditText other, long money) {
        this.other = other;
        this.money = money;
    }

    public void setTextWatcher(EncashmentTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (paused) {
            return;
        }
        long sum;
        try {
            sum = Math.round(Double.parseDouble(s.toString().replace(',', '.')) * 100);
        } catch (NumberFormatException e) {
            // Empty or unfinished input leaves the other field as it is.
            return;
        }
        // A sum outside 0..counter has no counterpart; the send check reports it.
        if (sum < 0 || sum > money) {
            return;
        }
        if (textWatcher != null) {
            textWatcher.paused = true;
        }
        other.setText(Double.toString((money - sum) / 100D));
        if (textWatcher != null) {
            textWatcher.paused = false;
        }
    }
}
