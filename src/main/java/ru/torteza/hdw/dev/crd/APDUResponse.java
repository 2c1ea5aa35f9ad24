package ru.torteza.hdw.dev.crd;

import ru.torteza.io.utils.BU;

/**
 * A card's answer to an APDU: the response data (null when there is none) and the status word.
 */
public class APDUResponse {

    private final byte[] data;
    private final short sw;

    public APDUResponse(byte[] data, int sw) {
        this.data = data != null && data.length > 0 ? data : null;
        this.sw = (short) sw;
    }

    /**
     * The status word as a short, so 9000 compares equal to (short) 0x9000.
     */
    public short getSW() {
        return sw;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "sw=" + BU.toHex(sw & 0xffff) + (data == null ? "" : " data=" + BU.toString(data));
    }
}
