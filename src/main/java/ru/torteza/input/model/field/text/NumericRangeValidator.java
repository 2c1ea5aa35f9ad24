package ru.torteza.input.model.field.text;

import java.util.List;

import ru.torteza.input.model.field.numeric.Range;

/**
 * Accepts a number (point or comma as the decimal separator) inside any of the ranges.
 */
public class NumericRangeValidator implements Validator {
    private final List<Range> ranges;

    public NumericRangeValidator(List<Range> ranges) {
        this.ranges = ranges;
    }

    @Override
    public boolean validate(String value) {
        float f;
        try {
            f = Float.parseFloat(value.trim().replace(',', '.'));
        } catch (NumberFormatException | NullPointerException ex) {
            return false;
        }
        for (Range r : ranges) {
            if (r.contains(f)) {
                return true;
            }
        }
        return false;
    }
}
