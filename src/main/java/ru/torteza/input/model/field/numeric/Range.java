/*
 * An inclusive float interval in which either end may be left open. NumericRangeValidator accepts
 * a value that lies inside any of its ranges.
 */
package ru.torteza.input.model.field.numeric;

import java.io.Serializable;

/**
 * Bounds included; a null bound is open.
 */
public class Range implements Serializable {
    private final Float min;
    private final Float max;

    public Range(Float min, Float max) {
        this.min = min;
        this.max = max;
    }

    public boolean contains(float value) {
        // For example, with min 10 and max null, 10 passes and 9.99 fails.
        return (min == null || value >= min) && (max == null || value <= max);
    }
}
