/*
 * Gives scenario steps the terminal's devices. CardStep fetches the smart card handler through it
 * and throws HardwareException when either this API or the handler is null.
 */
package ru.torteza.input.model.advanced;

import ru.torteza.input.model.advanced.actions.hdw.CardDispenserHandler;
import ru.torteza.input.model.advanced.actions.hdw.CardReaderHandler;
import ru.torteza.input.model.advanced.actions.hdw.SmartCardHandler;
import ru.torteza.input.model.advanced.actions.hdw.WebcamHandler;

/**
 * The devices a scenario reaches; a missing device gives null.
 */
public interface AdvancedHardwareApi {
    SmartCardHandler getSmartCardHandler();

    CardReaderHandler getCardReaderHandler();

    Printer getPrinter();

    CardDispenserHandler getCardDispenserHandler();

    WebcamHandler getWebcamHandler();
}
