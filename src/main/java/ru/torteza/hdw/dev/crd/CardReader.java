package ru.torteza.hdw.dev.crd;

/**
 * A card reader; getIcApi gives access to the chip of the inserted card, or null if the reader has none.
 */
public interface CardReader {

    IcApi getIcApi() throws CardReaderException;
}
