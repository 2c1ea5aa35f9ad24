package ru.torteza.pay.gui.pay;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only digits through: "+7 (900)" typed or pasted becomes "7900".
 */
public class DigitalFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        // null keeps the source as it is
        return sb.length() == end - start ? null : sb.toString();
    }
}
