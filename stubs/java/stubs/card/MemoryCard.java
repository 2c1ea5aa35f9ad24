package stubs.card;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ru.torteza.hdw.dev.crd.APDUResponse;
import ru.torteza.hdw.dev.crd.IcApi;

/**
 * Stand-in for a utility smart card (the chip behind the reader): keeps its files, records and
 * 4-byte blocks in memory and answers the APDUs the card processors send, so what a write puts
 * on the card is what the next read returns.
 * <ul>
 * <li>ISO 7816-4 files: SELECT (00A4, then GET RESPONSE 00C0 gives the FCI), READ/UPDATE BINARY
 * (00B0/00D6, P1 bit 8 = short file id), READ/UPDATE RECORD (00B2/00DC, P2 04), GET CHALLENGE
 * (0084), EXTERNAL AUTHENTICATE (0082, 3DES-CBC of the challenge with key P2), VERIFY (0020 with
 * the secret of P2), serial 80F6.</li>
 * <li>block memory (Naxchivan meters): 80BE read, 80DE write, 0020 VERIFY of block bb against the
 * code stored in block bb-1.</li>
 * </ul>
 * A file or the block writes open only after the given number of passed checks (auth/verify);
 * {@link #reset()} (a new power-on) clears them.
 */
public class MemoryCard implements IcApi {

    private static final int OK = 0x9000;

    private static final class Ef {
        byte[] data;
        List<byte[]> records;
        int access;
    }

    private final byte[] atr;
    private final Map<Integer, Ef> files = new HashMap<>();
    private final Map<Integer, byte[]> keys = new HashMap<>();
    private final Map<Integer, byte[]> secrets = new HashMap<>();
    private byte[] serial;
    private byte[][] blocks;
    private int blockWriteAccess;

    private Ef current;
    private byte[] fci;
    private byte[] challenge;
    private final Set<Integer> passed = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    public MemoryCard(byte[] atr) {
        this.atr = atr;
    }

    // --- content ---

    /** A binary file (or a DF when data is null) opened after access passed checks. */
    public MemoryCard file(int fid, int access, byte[] data) {
        Ef ef = new Ef();
        ef.data = data;
        ef.access = access;
        files.put(fid, ef);
        return this;
    }

    /** A record file of count records of len bytes each, the first ones taken from first. */
    public MemoryCard records(int fid, int count, int len, byte[]... first) {
        Ef ef = new Ef();
        ef.records = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ef.records.add(i < first.length ? first[i] : new byte[len]);
        }
        files.put(fid, ef);
        return this;
    }

    public MemoryCard key(int kid, byte[] key) {
        keys.put(kid, key);
        return this;
    }

    /** The value VERIFY with P2 = kid expects. */
    public MemoryCard secret(int kid, byte[] value) {
        secrets.put(kid, value);
        return this;
    }

    public MemoryCard serial(byte[] serial) {
        this.serial = serial;
        return this;
    }

    /** Block memory of count 4-byte blocks; writes need writeAccess passed VERIFYs. */
    public MemoryCard blocks(int count, int writeAccess) {
        blocks = new byte[count][4];
        blockWriteAccess = writeAccess;
        return this;
    }

    public MemoryCard block(int n, byte[] value) {
        blocks[n] = Arrays.copyOf(value, 4);
        return this;
    }

    public void reset() {
        current = null;
        fci = null;
        challenge = null;
        passed.clear();
    }

    // --- IcApi ---

    @Override
    public byte[] getATR() {
        return atr.clone();
    }

    @Override
    public synchronized APDUResponse transmit(byte[] apdu) {
        int ins = apdu[1] & 0xff;
        int p1 = apdu[2] & 0xff;
        int p2 = apdu[3] & 0xff;
        int p3 = apdu.length > 4 ? apdu[4] & 0xff : 0;
        byte[] body = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, 5 + p3) : new byte[0];
        int le = apdu.length == 5 && p3 == 0 ? 256 : p3;
        try {
            if (blocks != null) {
                return blockCommand(apdu[0] & 0xff, ins, p2, body);
            }
            switch (ins) {
                case 0xA4:
                    return select(((body[0] & 0xff) << 8) | (body[1] & 0xff));
                case 0xC0:
                    return fci == null ? sw(0x6985) : ok(Arrays.copyOf(fci, p3 == 0 ? fci.length : p3));
                case 0xB0:
                case 0xD6:
                    return binary(ins == 0xD6, p1, p2, le, body);
                case 0xB2:
                case 0xDC:
                    return record(ins == 0xDC, p1, p2, le, body);
                case 0x84:
                    if (keys.isEmpty()) {
                        return sw(0x6D00);
                    }
                    challenge = new byte[8];
                    random.nextBytes(challenge);
                    return ok(challenge.clone());
                case 0x82:
                    boolean good = challenge != null && keys.containsKey(p2)
                            && Arrays.equals(body, des3(challenge, keys.get(p2)));
                    challenge = null;
                    return pass(good, ins, p2);
                case 0x20:
                    return pass(secrets.containsKey(p2) && Arrays.equals(body, secrets.get(p2)), ins, p2);
                case 0xF6:
                    return serial == null ? sw(0x6D00) : ok(serial.clone());
                default:
                    return sw(0x6D00);
            }
        } catch (GeneralSecurityException e) {
            return sw(0x6F00);
        }
    }

    private APDUResponse select(int fid) {
        Ef ef = files.get(fid);
        if (ef == null) {
            return sw(0x6A82);
        }
        current = ef;
        int size = ef.data != null ? ef.data.length : ef.records != null ? ef.records.size() : 0;
        fci = new byte[]{0x62, 0x08, (byte) 0x83, 0x02, (byte) (fid >> 8), (byte) fid, (byte) 0x80, 0x02,
                (byte) (size >> 8), (byte) size};
        return sw(OK);
    }

    private APDUResponse binary(boolean update, int p1, int p2, int le, byte[] body) {
        int offset = ((p1 & 0x7f) << 8) | p2;
        if ((p1 & 0x80) != 0) {
            Ef ef = files.get(p1 & 0x1f);
            if (ef == null) {
                return sw(0x6A82);
            }
            current = ef;
            offset = p2;
        }
        if (current == null || current.data == null) {
            return sw(0x6986);
        }
        if (passed.size() < current.access) {
            return sw(0x6982);
        }
        byte[] data = current.data;
        if (offset > data.length || update && offset + body.length > data.length) {
            return sw(0x6B00);
        }
        if (update) {
            System.arraycopy(body, 0, data, offset, body.length);
            return sw(OK);
        }
        return ok(Arrays.copyOfRange(data, offset, Math.min(data.length, offset + le)));
    }

    private APDUResponse record(boolean update, int n, int p2, int le, byte[] body) {
        if (current == null || current.records == null || p2 != 0x04) {
            return sw(0x6986);
        }
        if (n < 1 || n > current.records.size()) {
            return sw(0x6A83);
        }
        byte[] rec = current.records.get(n - 1);
        if (update) {
            current.records.set(n - 1, Arrays.copyOf(body, rec.length));
            return sw(OK);
        }
        return ok(Arrays.copyOf(rec, Math.min(rec.length, le)));
    }

    private APDUResponse blockCommand(int cla, int ins, int n, byte[] body) {
        if (n >= blocks.length) {
            return sw(0x6A83);
        }
        if (cla == 0x80 && ins == 0xBE) {
            return ok(blocks[n].clone());
        }
        if (cla == 0x80 && ins == 0xDE) {
            if (passed.size() < blockWriteAccess) {
                return sw(0x6982);
            }
            blocks[n] = Arrays.copyOf(body, 4);
            return sw(OK);
        }
        if (cla == 0x00 && ins == 0x20) {
            return pass(n > 0 && Arrays.equals(body, blocks[n - 1]), ins, n);
        }
        return sw(0x6D00);
    }

    private APDUResponse pass(boolean good, int ins, int p2) {
        if (!good) {
            return sw(0x6300);
        }
        passed.add(ins << 8 | p2);
        return sw(OK);
    }

    /** 3DES-CBC, zero IV, of the 8-byte text with a 16-byte key (K1 K2 K1). */
    static byte[] des3(byte[] text, byte[] key) throws GeneralSecurityException {
        byte[] k = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, k, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
        return Arrays.copyOf(cipher.doFinal(text), 8);
    }

    private static APDUResponse ok(byte[] data) {
        return new APDUResponse(data, OK);
    }

    private static APDUResponse sw(int sw) {
        return new APDUResponse(null, sw);
    }
}
