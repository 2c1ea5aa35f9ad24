package ru.torteza.pay.device.card_reader;

import java.util.Map;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.advanced.actions.hdw.HardwareException;
import ru.torteza.input.model.advanced.actions.hdw.SmartCardHandler;

/**
 * The scenario's smart card: runs card functions ("read", "write") with the stored card
 * processor on the card in the USB reader. A card failure comes out as the scenario's
 * HardwareException with the innermost reason as message.
 */
public class SmartCardHandlerImpl implements SmartCardHandler {

    private final USBCardReader cardReader;

    public SmartCardHandlerImpl(USBCardReader cardReader) {
        this.cardReader = cardReader;
    }

    @Override
    public Data execute(String function, Map<String, String> params) throws HardwareException {
        try {
            return CardProcessorStore.getInstance().getProcessor().execute(cardReader, function, params);
        } catch (ru.torteza.hdwbridge.HardwareException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            throw new HardwareException(cause.getMessage(), e);
        }
    }

    @Override
    public String getCardCompanyName() {
        return CardProcessorStore.getInstance().getCompanyName();
    }
}
