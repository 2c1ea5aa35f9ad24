package ru.torteza.io.utils;

/**
 * Byte helpers: hex text to bytes and back, byte/int casts and little-endian numbers in arrays.
 */
public class BU {

    private BU() {
    }

    /**
     * Hex text, with or without spaces between the pairs, in either case: "00 a4 0C" and "00A40c"
     * give the same three bytes.
     */
    public static byte[] convertFromHex(String hex) {
        String s = hex.replaceAll("\\s", "");
        byte[] result = new byte[s.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    /**
     * Upper-case hex pairs separated by spaces, e.g. "00 A4 0C".
     */
    public static String toString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(toHex(b));
        }
        return sb.toString();
    }

    /**
     * Upper-case hex pairs without spaces, e.g. "00A40C"; null gives null.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(toHex(b));
        }
        return sb.toString();
    }

    public static String toHex(int value) {
        return Integer.toHexString(value).toUpperCase();
    }

    public static String toHex(byte value) {
        return String.format("%02X", value & 0xFF);
    }

    public static byte c(int value) {
        return (byte) value;
    }

    public static int c(byte value) {
        return value & 0xFF;
    }

    /**
     * Unsigned 16-bit little-endian value at off.
     */
    public static int csle(byte[] data, int off) {
        return c(data[off]) | c(data[off + 1]) << 8;
    }

    /**
     * Stores value as 32-bit little-endian at off.
     */
    public static void sile(byte[] data, int off, int value) {
        ssle(data, off, value);
        ssle(data, off + 2, value >>> 16);
    }

    /**
     * Stores the low 16 bits of value little-endian at off.
     */
    public static void ssle(byte[] data, int off, int value) {
        data[off] = (byte) value;
        data[off + 1] = (byte) (value >> 8);
    }
}
