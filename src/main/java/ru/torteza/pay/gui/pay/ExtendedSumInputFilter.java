package ru.torteza.pay.gui.pay;

import ru.torteza.input.model.field.numeric.NumericField;

/**
 * The sum filter with the digit counts of the form's sum field.
 */
public class ExtendedSumInputFilter extends SumInputFilter {

    public ExtendedSumInputFilter(NumericField sumField) {
        super(sumField.getUnitCount(), sumField.getDecimalCount());
    }
}
