package ru.torteza.pay.device.card_reader;

import ru.torteza.smartcard.az.CardProcessor;

/**
 * Holds the card processor of the open scenario and the company whose cards it handles
 * ("azersu", "az", "naxchivan").
 */
public class CardProcessorStore {

    private static final CardProcessorStore INSTANCE = new CardProcessorStore();

    private volatile CardProcessor processor;
    private volatile String companyName;

    private CardProcessorStore() {
    }

    public static CardProcessorStore getInstance() {
        return INSTANCE;
    }

    public CardProcessor getProcessor() {
        return processor;
    }

    public void setProcessor(CardProcessor processor) {
        this.processor = processor;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
