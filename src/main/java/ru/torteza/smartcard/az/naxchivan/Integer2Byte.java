/*
 * Splits the low 16 bits of an int into two bytes.
 */
package ru.torteza.smartcard.az.naxchivan;

public class Integer2Byte {
    private byte bir;
    private byte iki;
    private int value;


    /**
     * 0x1234 gives bir 0x34 and iki 0x12; higher bits are dropped from the bytes, while value
     * keeps the full int.
     */
    public Integer2Byte(int alinacak) {

        this.bir = (byte) ((alinacak & 0x00FF));
        this.iki = (byte) (((alinacak & 0xFF00) >> 8));
        this.value = alinacak;
    }

    public byte getBir() {
        return bir;
    }

    public byte getIki() {
        return iki;
    }

    public int getValue() {
        return value;
    }
}
