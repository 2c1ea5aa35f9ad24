package ru.torteza.hdw.dev.crd;

/**
 * Told by the reader whether a card is in it: 0 = no card, 2 = card inserted.
 */
public interface CardStateListener {

    void onCardState(int state);
}
