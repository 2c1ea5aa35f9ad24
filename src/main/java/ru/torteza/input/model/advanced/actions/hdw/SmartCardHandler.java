package ru.torteza.input.model.advanced.actions.hdw;

import java.util.Map;

import ru.torteza.input.model.Data;

/**
 * The smart card in the reader, handled by the company's card processor.
 */
public interface SmartCardHandler {
    /**
     * Runs a card function ("read" or "write") with its parameters; null when the card is not
     * identified.
     */
    Data execute(String function, Map<String, String> params) throws HardwareException;

    /**
     * The company whose cards are handled: "azersu", "az" or "naxchivan".
     */
    String getCardCompanyName();
}
