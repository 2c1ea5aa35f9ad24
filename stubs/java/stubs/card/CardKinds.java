package stubs.card;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import ru.torteza.io.utils.BU;

/**
 * Stand-in for the utility cards handed to the terminal: builds a {@link MemoryCard} of one kind
 * with plausible content of a fresh card (keys all zero, as the processors' defaults).
 * Kinds: baylan, metlab, electromed (Azersu water), azeriqaz (SOCAR gas), elektrik and qaz
 * (Naxchivan meters); any other name gives a blank card no application knows.
 */
public final class CardKinds {

    /** Meter number the Naxchivan qaz card's verify codes are made for. */
    public static final long QAZ_METER = 978877L;

    private static final byte[] ZERO_KEY = new byte[16];

    private CardKinds() {
    }

    public static MemoryCard create(String kind) {
        switch (kind) {
            case "baylan":
                MemoryCard baylan = new MemoryCard(hex("3B 6A 00 00 42 41 59 4C 41 4E 00 17 34 56"))
                        .file(0x4242, 0, null).key(0x85, ZERO_KEY);
                for (int i = 1; i <= 6; i++) {
                    byte[] ef = new byte[48];
                    if (i == 1) {
                        System.arraycopy(hex("42 4C 00 01 00 17 34 56 00 00 00 00 00 00 00 01"), 0, ef, 0, 16);
                    }
                    baylan.file(0xEF00 + i, 1, ef);
                }
                return baylan;
            case "metlab":
                byte[] metlab = new byte[160];
                System.arraycopy(hex("4D 4C 01 00 00 05 21 88"), 0, metlab, 0, 8);
                return new MemoryCard(hex("3B 68 00 00 4D 45 54 00 00 05 21 88"))
                        .file(0x4D4D, 0, null).file(0x0001, 0, metlab);
            case "electromed":
                byte[] el = "000031415926".getBytes(StandardCharsets.US_ASCII);
                return new MemoryCard(hex("3B 69 00 00 45 4C 4D 00 31 41 59 26"))
                        .file(0x4E4E, 0, null).file(0x4549, 1, el).file(0x4531, 2, new byte[256])
                        .key(0x84, ZERO_KEY).secret(0x83, des3(pinText(el), ZERO_KEY))
                        .serial(hex("45 4D 00 00 31 41 59 26"));
            case "azeriqaz":
                byte[] type = new byte[14];
                type[0] = 0x01;
                return new MemoryCard(hex("3B 6B 00 00 53 4F 43 41 52 00 77 00 12 34"))
                        .file(0x3F00, 0, null).records(0x0002, 1, 8, hex("77 00 12 34 56 78 90 12"))
                        .records(0x7D10, 0, 14).records(0x7D11, 1, 14, type).records(0x7D12, 27, 14)
                        .records(0x7D13, 21, 14).records(0x7D14, 7, 14);
            case "elektrik":
                return new MemoryCard(hex("3B 02 14 50")).blocks(64, 3)
                        .block(0x01, "CAA ".getBytes(StandardCharsets.US_ASCII))
                        .block(0x06, hex("2D 55 54 40")).block(0x38, hex("A4 8A AD 72")).block(0x3A, hex("79 19 8D 3F"))
                        .block(0x3F, hex("C0 FF 30 00")).block(0x1E, hex("51 31 00 00"));
            case "qaz":
                // Fresh-card layout: every block coded with the key in block 3F (0, so data blocks
                // read as zeros), verify codes 06/38/3A matching 3D/3E/1C for meter QAZ_METER.
                MemoryCard qaz = new MemoryCard(hex("3B 02 14 50")).blocks(64, 3);
                for (int i = 0x03; i < 0x38; i++) {
                    qaz.block(i, hex("01 01 01 01"));
                }
                byte[] meter = new byte[4];
                BU.sile(meter, 0, (int) QAZ_METER);
                byte[] name = "NX-000978877".getBytes(StandardCharsets.US_ASCII);
                return qaz.block(0x01, "NHA ".getBytes(StandardCharsets.US_ASCII)).block(0x3C, meter)
                        .block(0x19, copy(name, 0)).block(0x1A, copy(name, 4)).block(0x11, copy(name, 8))
                        .block(0x3F, hex("58 52 1F 00"))
                        .block(0x3D, hex("C9 97 E2 26")).block(0x06, hex("07 80 A3 AB"))
                        .block(0x3E, hex("CB 97 E2 26")).block(0x38, hex("10 3F A3 AB"))
                        .block(0x1C, hex("CC 96 E3 27")).block(0x3A, hex("CB 33 A3 AB"))
                        .block(0x30, hex("9B 9B 63 02")).block(0x31, hex("72 13 03 02")).block(0x32, hex("42 1D 02 02"))
                        .block(0x35, hex("F5 79 02 02")).block(0x17, hex("01 01 01 0B")).block(0x18, hex("00 00 01 10"));
            default:
                return new MemoryCard(hex("3B 00"));
        }
    }

    /** Electromed PIN text: the last 4 bytes of the el file, then the same bytes XOR 0x0F. */
    private static byte[] pinText(byte[] el) {
        byte[] text = new byte[8];
        for (int i = 0; i < 4; i++) {
            text[i] = el[el.length - 4 + i];
            text[i + 4] = (byte) (text[i] ^ 0x0F);
        }
        return text;
    }

    private static byte[] des3(byte[] text, byte[] key) {
        try {
            return MemoryCard.des3(text, key);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] copy(byte[] src, int from) {
        return java.util.Arrays.copyOfRange(src, from, from + 4);
    }

    private static byte[] hex(String hex) {
        return BU.convertFromHex(hex);
    }
}
