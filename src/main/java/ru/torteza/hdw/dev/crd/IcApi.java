package ru.torteza.hdw.dev.crd;

/**
 * The chip of the card in the reader: its answer to reset and the APDU exchange.
 */
public interface IcApi {

    byte[] getATR() throws CardReaderException;

    APDUResponse transmit(byte[] apdu) throws CardReaderException;
}
