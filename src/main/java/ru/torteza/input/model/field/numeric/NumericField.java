/*
 * A TextField that reports the Numeric type and adds limits on integer and fraction digits. All
 * other behaviour, such as validation and formatting, comes from TextField; nothing here checks
 * the digit limits.
 */
package ru.torteza.input.model.field.numeric;

import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.text.TextField;

/**
 * A number with at most unitCount integer and decimalCount fraction digits.
 */
public class NumericField extends TextField {
    /**
     * Both counts stay 0 until their setters are called.
     */
    private int unitCount;
    private int decimalCount;

    @Override
    public FieldType getType() {
        return FieldType.Numeric;
    }

    public int getUnitCount() {
        return unitCount;
    }

    public void setUnitCount(int unitCount) {
        this.unitCount = unitCount;
    }

    public int getDecimalCount() {
        return decimalCount;
    }

    public void setDecimalCount(int decimalCount) {
        this.decimalCount = decimalCount;
    }
}
