/*
 * Supplies the entered sum, current point id and locale that the controller reads.
 */
package ru.torteza.pay.gui.pay.simplecreditcard;

import java.util.Locale;

public interface ISimpleCreditCardProviderView {
    String getSumIn();
    int getPointId();
    Locale getLocale();
}
