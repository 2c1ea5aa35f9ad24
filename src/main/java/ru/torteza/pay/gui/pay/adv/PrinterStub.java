package ru.torteza.pay.gui.pay.adv;

import ru.torteza.input.model.advanced.Printer;

/**
 * The printer handed to scenarios: no scenario action prints, so it does nothing.
 */
public class PrinterStub implements Printer {
}
