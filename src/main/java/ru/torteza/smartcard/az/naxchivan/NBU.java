package ru.torteza.smartcard.az.naxchivan;

import ru.torteza.io.utils.BU;

public class NBU {

    /**
     * Tüm kartlar için ortak kullanılacak metodlar
     */

    private NBU() {
    }

    public static final int BYTE_MAX_VALUE = 0xFF;
    public static final int SBYTE_MAX_VALUE = 0x7F;
    public static final int USHORT_MAX_VALUE = 0xFFFF;
    public static final long UINT_MAX_VALUE = 0xFFFF_FFFFL;


    /**
     * Treats the first length bytes as a little-endian unsigned number, so {0x34,
     * 0x12} with length 2 gives 0x1234 = 4660. Each byte formats as two unsigned hex digits. More
     * than 8 bytes, or a top byte of 0x80 or more at length 8, makes parseLong throw.
     */
    public static Long byteToDecimal(byte[] data, int length) { //byte dizisini 10 luk sisteme ceviren metot
        StringBuilder hex = new StringBuilder();

        for (int i = length - 1; i >= 0; --i) {
            hex.append(String.format("%02X", data[i]));
        }

        return Long.parseLong(hex.toString(), 16);
    }


    /**
     * Always returns 4 bytes. If uzunluk is below 4, the tail stays zero; if it is above 4,
     * arraycopy throws.
     */
    public static byte[] byteDiziOlustur(byte[] kaynakDizi, int baslangicPozisyonu, int uzunluk) {
        byte[] hedefDizi = new byte[4];

        //kaynakDizi deki başlangıç pozisyonundan başlayarak
        //uzunluk kadar byte ı hedefDizi nin 0. indeksinden itibaren kopyala

        System.arraycopy(kaynakDizi, baslangicPozisyonu, hedefDizi, 0, uzunluk);

        return hedefDizi;
    }

    /**
     * Output is the 5-bit value built from the high nibble of data[0] plus bit 0 of data[1], then
     * the low nibble of data[0], then bits 1-7 of data[1], joined by dots.
     */
    public static String tarihOlustur(byte[] data) {
        int month = BU.c(data[0]);
        month = BU.c(month & 0x0F);
        int day = BU.c((data[0] & 0xF0) >> 4);

        int dayHighBit = (data[1] & 0x01);

        if (dayHighBit == 1) {
            day = day + 16;
        }
        int year = (data[1] & 0xFE) >> 1;

        return BU.c(day) + "." + BU.c(month) + "." + (BU.c(year));
    }

    /**
     * Parses hex text such as "1A" or "ff". Only the low byte of larger values is kept, and
     * non-hex text throws NumberFormatException.
     */
    public static byte stringToByte(String sByte) {

        return (byte) (Integer.parseInt(sByte, 16) & 0xFF);
    }


    /**
     * Left-pads with zeros up to istenilenUzunluk. Strings of that length or longer are returned
     * unchanged.
     */
    private static String stringDuzenleBastan2(String duzenlenecekString, int istenilenUzunluk) {

        int uzunluk = duzenlenecekString.length();
        uzunluk = istenilenUzunluk - uzunluk;
        int i;

        if (uzunluk > 0) {
            for (i = 0; i < uzunluk; i++) {
                duzenlenecekString = "0" + duzenlenecekString;
            }
        }
        return duzenlenecekString;
    }

    /**
     * Day is the high nibble of byte1 plus bit 0 of byte2 as bit 4, month is the low nibble of
     * byte1, and year is 2000 plus bits 1-7 of byte2. Example: 0x53, 0x31 gives 21.03.2024.
     */
    public static String tarihDuzenle2(int byte1, int byte2) {

        int gun = ((byte1 & 0xF0) >> 4) + ((byte2 & 0x01) << 4);
        int ay = (byte1 & 0x0F);
        int yil = ((byte2 & 0xFE) >> 1) + 2000;

        if (gun > 31 || ay > 12 || yil > 2099 || gun == 0 || ay == 0) {
            return "01.01.2000";
        } else {
            return stringDuzenleBastan2(Integer.toString(gun), 2) + "." + stringDuzenleBastan2(Integer.toString(ay), 2) + "." + Integer.toString(yil);
        }
    }

    public static String tarihDuzenle2(int byte1, int byte2, int saat, int dakika) {

        String tarih = tarihDuzenle2(byte1, byte2);

        // A genuine 01.01.2000 date cannot be told apart from the fallback, so it also yields
        // 00:00.
        if (saat > 23 || dakika > 59 || "01.01.2000".equals(tarih)) {
            return "01.01.2000 00:00";

        } else {
            tarih += " " + stringDuzenleBastan2(Integer.toString(saat), 2) + ":" + stringDuzenleBastan2(Integer.toString(dakika), 2);
        }

        return tarih;
    }

    /**
     * @param data  - byte values
     * @param start - index start position
     */
    public static long byte4toUInt32(byte[] data, int start) {

        // Little-endian, with data[start] as the lowest byte. Four bytes from start must exist.
        long res = 0;
        long tmp = 0;
        for (int i = 0; i < 4; ++i) {
            tmp = BU.c(data[start + i]);
            res += tmp << (i * 8);
        }

        return res;
    }

    public static char byteToChar(byte _byte) {
        // Sign-extends, so bytes 0x80-0xFF become chars U+FF80-U+FFFF.
        return (char) _byte;
    }

    /**
     * Metod Gelen Degere Sokulecek kisma Gore Deger Sokmayi Saglar
     */
    public static int setBitBir(int bit_index, int data) {
        // Plain OR, so bit_index acts as a mask such as 0x04, not as a bit position.
        return bit_index | data;
    }

    /**
     * Clears bit 7 of the value.
     */
    public static int setBitZero(int data) {

        // Also clears every bit above 7, so the result is in the range 0..127.
        return data & 0b01111111;
    }

    /**
     * Metod Gelen UInt32 tipinde veriyi Yazilacak byte dizine donusturup yazmaya uygun hale getirir
     */
    public static void uInt32toByte4(long Deger, byte[] YazilacakDizi) {

        // Little-endian into elements 0-3. Bits above 32 are dropped.
        YazilacakDizi[3] = (byte) ((0xFF00_0000L & Deger) >> 24);
        YazilacakDizi[2] = (byte) ((0x00FF_0000L & Deger) >> 16);
        YazilacakDizi[1] = (byte) ((0x0000_FF00L & Deger) >> 8);
        YazilacakDizi[0] = (byte) ((0x0000_00FFL & Deger));
    }

    /**
     * Metod Gelen UInt16 tipinde veriyi Yazilacak byte dizine donusturup yazmaya uygun hale getirir
     */
    public static void uInt16toByte2(int Deger, byte[] YazilacakDizi) {

        // Little-endian into elements 0-1. Bits above 16 are dropped.
        YazilacakDizi[1] = BU.c((Deger & 0x0000_FF00) >> 8);
        YazilacakDizi[0] = BU.c((Deger & 0x000_00FF));

    }

    /**
     * Builds a 4-byte verify payload from the num1 result and then the num2 result. For example,
     * 0x1234 becomes 0x12, 0x34. Results above 65535 lose their upper bits.
     */
    public static byte[] getVerifyData(long devNo, long num1, long num2, INaxchivanUtils naxchivanUtils) {

        byte[] outBuf = new byte[4];
        long num = naxchivanUtils.sendAboneCsc(devNo, num1);

        outBuf[0] = (byte) (num / 256);
        outBuf[1] = (byte) (num % 256);

        num = naxchivanUtils.sendAboneCsc(devNo, num2);

        outBuf[2] = (byte) (num / 256);
        outBuf[3] = (byte) (num % 256);

        return outBuf;
    }


}
