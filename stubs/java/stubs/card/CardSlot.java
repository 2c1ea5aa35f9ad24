package stubs.card;

import ru.torteza.hdw.dev.crd.CardReader;
import ru.torteza.hdw.dev.crd.CardReaderException;
import ru.torteza.hdw.dev.crd.IcApi;

/**
 * Stand-in for the smart-card reader's slot: holds the inserted {@link MemoryCard} (or none) and
 * powers it on afresh for each access, so checks passed earlier do not carry over.
 */
public class CardSlot implements CardReader {

    /** System property naming the inserted card kind (see {@link CardKinds}); unset = no card. */
    public static final String PROPERTY = "pay.card";

    private final MemoryCard card;

    public CardSlot(MemoryCard card) {
        this.card = card;
    }

    /** The slot with the card chosen by the system property pay.card. */
    public static CardSlot fromProperty() {
        String kind = System.getProperty(PROPERTY);
        return new CardSlot(kind == null || kind.isEmpty() ? null : CardKinds.create(kind));
    }

    public boolean hasCard() {
        return card != null;
    }

    @Override
    public IcApi getIcApi() throws CardReaderException {
        if (card == null) {
            throw new CardReaderException("No card in the reader");
        }
        card.reset();
        return card;
    }
}
