package ru.torteza.pay.gui.pay;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Accepts an edit only when the whole resulting text is a sum with at most unitCount integer and
 * decimalCount fraction digits, with '.' or ',' as the separator. "12.345" is refused with two
 * decimals, "12." is kept while typing.
 */
public class SumInputFilter implements InputFilter {

    /**
     * Sums become int hundredths, so the default keeps 7 integer digits (9999999.99 fits).
     */
    private static final int UNIT_COUNT = 7;
    private static final int DECIMAL_COUNT = 2;

    private final Pattern pattern;

    public SumInputFilter() {
        this(UNIT_COUNT, DECIMAL_COUNT);
    }

    public SumInputFilter(int unitCount, int decimalCount) {
        String regex = "\\d{0," + unitCount + "}";
        if (decimalCount > 0) {
            regex += "([.,]\\d{0," + decimalCount + "})?";
        }
        pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return pattern.matcher(result).matches() ? null : "";
    }
}
