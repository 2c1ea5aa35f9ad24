package ru.torteza.pay.device.card_reader;

import ru.torteza.hdw.dev.crd.CardReader;
import ru.torteza.hdw.dev.crd.CardReaderException;
import ru.torteza.hdw.dev.crd.CardStateListener;
import ru.torteza.hdw.dev.crd.IcApi;
import stubs.card.CardSlot;

/**
 * The USB smart-card reader. Run on its own thread, it watches the slot and tells the listener
 * given to enableDevice when a card is in (2) or not (0), until release().
 * Here the slot is the stand-in of stubs.card: the card named by the system property pay.card
 * (unset = no card), one card per name for the whole process, so what is written stays on it.
 */
public class USBCardReader implements CardReader, Runnable {

    public static final int NO_CARD = 0;
    public static final int CARD_INSIDE = 2;
    private static final long POLL_MS = 500;

    private static String slotKind;
    private static CardSlot slot;

    private volatile CardStateListener listener;
    private boolean running;
    private int generation;

    public void enableDevice(CardStateListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isRun() {
        return running;
    }

    public synchronized void release() {
        running = false;
        generation++;
        notifyAll();
    }

    @Override
    public void run() {
        int own;
        synchronized (this) {
            running = true;
            own = ++generation;
        }
        int reported = -1;
        while (true) {
            int state = slot().hasCard() ? CARD_INSIDE : NO_CARD;
            CardStateListener l = listener;
            if (state != reported && l != null) {
                reported = state;
                l.onCardState(state);
            }
            synchronized (this) {
                if (own != generation) {
                    return;
                }
                try {
                    wait(POLL_MS);
                } catch (InterruptedException e) {
                    if (own == generation) {
                        running = false;
                    }
                    return;
                }
                if (own != generation) {
                    return;
                }
            }
        }
    }

    @Override
    public IcApi getIcApi() throws CardReaderException {
        return slot().getIcApi();
    }

    private static synchronized CardSlot slot() {
        String kind = System.getProperty(CardSlot.PROPERTY, "");
        if (slot == null || !kind.equals(slotKind)) {
            slotKind = kind;
            slot = CardSlot.fromProperty();
        }
        return slot;
    }
}
