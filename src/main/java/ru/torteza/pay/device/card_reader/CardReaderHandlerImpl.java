package ru.torteza.pay.device.card_reader;

import ru.torteza.hdw.dev.crd.CardStateListener;
import ru.torteza.input.model.advanced.actions.hdw.CardReaderHandler;

/**
 * The scenario's card reader: the USB reader, reporting card insertion to the listener.
 */
public class CardReaderHandlerImpl implements CardReaderHandler {

    public CardReaderHandlerImpl(USBCardReader cardReader, CardStateListener listener) {
        cardReader.enableDevice(listener);
    }
}
