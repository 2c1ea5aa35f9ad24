/*
 * Splits an int into four little-endian bytes, from bir (lowest) to dort (highest).
 */
package ru.torteza.smartcard.az.naxchivan;

import ru.torteza.io.utils.BU;

public class Integer4Byte {

    private byte bir;
    private byte iki;
    private byte uc;
    private byte dort;
    private int valuee;
    private long value;

    public Integer4Byte(int Alinacak) {
        this.bir = BU.c(Alinacak & 0x0000_00FF);
        this.iki = BU.c((Alinacak & 0x0000_FF00) >> 8);
        this.uc = BU.c((Alinacak & 0x00FF_0000) >> 16);
        // The long mask keeps the top byte in the range 0 to 255 before the cast, so 0x12345678
        // gives dort 0x12 and bir 0x78.
        this.dort = BU.c((int) ((Alinacak & 0xFF00_0000L) >> 24));

        this.valuee = Alinacak;
        this.value = 0;
    }

    public byte getBir() {
        return bir;
    }

    public byte getIki() {
        return iki;
    }

    public byte getUc() {
        return uc;
    }

    public byte getDort() {
        return dort;
    }
}
