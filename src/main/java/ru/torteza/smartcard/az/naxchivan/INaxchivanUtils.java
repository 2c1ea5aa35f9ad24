/*
 * Hook that NBU.getVerifyData calls to turn each number into a verify value.
 */
package ru.torteza.smartcard.az.naxchivan;

public interface INaxchivanUtils {
    long sendAboneCsc(long devNo, long num);
}
