/*
 * Tests whether a double lies strictly within eps of zero, with 1e-8 as default, so a value
 * exactly equal to eps does not count as zero.
 */
package ru.torteza.pay.util;

public class DoubleUtils {

    private DoubleUtils() {
        throw new IllegalAccessError ("Utility class");
    }

    private static final double DEFAULT_EPS = 0.00000001;

    public static boolean isDoubleZero (double val) {
        return isDoubleZero (val, DEFAULT_EPS);
    }

    public static boolean isDoubleZero (double val, double eps) {
        return (Math.abs (eps) > Math.abs (val));
    }
}
