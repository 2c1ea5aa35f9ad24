/*
 * Splits one int into its low eight bits, each held as 0 or 1, and keeps the whole int alongside
 * for display.
 */
package ru.torteza.smartcard.az.naxchivan;

public class ByteToBit {

    private int bit1;
    private int bit2;
    private int bit3;
    private int bit4;
    private int bit5;
    private int bit6;
    private int bit7;
    private int bit8;
    private int deger;

    /**
     * Each bit is masked, then shifted down to 0 or 1, so 0xA5 gives bit1=1, bit2=0, bit3=1,
     * bit6=1 and bit8=1; bits above the eighth are ignored, but deger keeps the full int.
     */
    public ByteToBit(int alinacak) {
        this.bit1 = (alinacak & 0x01);
        this.bit2 = (alinacak & 0x02) >> 1;
        this.bit3 = (alinacak & 0x04) >> 2;
        this.bit4 = (alinacak & 0x08) >> 3;
        this.bit5 = (alinacak & 0x10) >> 4;
        this.bit6 = (alinacak & 0x20) >> 5;
        this.bit7 = (alinacak & 0x40) >> 6;
        this.bit8 = (alinacak & 0x80) >> 7;

        this.deger = alinacak;
    }

    @Override
    public String toString() {
        return "ByteToBit{" + "bit1=" + bit1 + ", bit2=" + bit2 + ", bit3=" + bit3 + ", bit4=" + bit4 + ", bit5=" + bit5 + ", bit6=" + bit6 + ", bit7=" + bit7 + ", bit8=" + bit8 + ", deger=" + deger + '}';
    }

    /**
     * Replaces only deger; the bit fields keep the values split in the constructor.
     */
    public void setDeger(int deger) {
        this.deger = deger;
    }

    public int getBit1() {
        return bit1;
    }

    public int getBit2() {
        return bit2;
    }

    public int getBit3() {
        return bit3;
    }

    public int getBit4() {
        return bit4;
    }

    public int getBit5() {
        return bit5;
    }

    public int getBit6() {
        return bit6;
    }

    public int getBit7() {
        return bit7;
    }

    public int getBit8() {
        return bit8;
    }

    public int getDeger() {
        return deger;
    }
}
