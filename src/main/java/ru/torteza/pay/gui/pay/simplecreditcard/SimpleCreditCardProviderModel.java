/*
 * An empty class with no fields or methods.
 */
package ru.torteza.pay.gui.pay.simplecreditcard;

public class SimpleCreditCardProviderModel {
}
