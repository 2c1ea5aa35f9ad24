/*
 * Static helpers for Qaz card data that keep no state of their own. xorProcess is the shared byte
 * transform: getFullVerifyData applies it to read data before deriving verify data, and the three
 * write-data builders apply it to the blocks they assemble. Alongside these are a required-field
 * check for the outgoing field map, a 4-byte buffer derived from a timestamp, a check value
 * computed from subscriber and receipt numbers, and a pipe-separated string built from
 * fixed-length numeric and string arrays. The private constructor keeps the class from being
 * instantiated.
 */
package ru.torteza.smartcard.az.naxchivan.qaz;

import java.util.Date;
import java.util.Map;

import ru.torteza.hdw.dev.crd.CardReaderException;
import ru.torteza.io.utils.BU;
import ru.torteza.smartcard.az.naxchivan.INaxchivanUtils;
import ru.torteza.smartcard.az.naxchivan.NBU;
import ru.torteza.smartcard.az.naxchivan.NaxchivanUtils;

public class QazUtils {
    public static final String HARCAMA_LIMITI = "HarcamaLimiti";
    public static final String PULSE_CIKISI = "PulseCikisi";
    /**
     * NUM_COUNT and STR_COUNT are the exact lengths buildFinalString demands of its numeric and
     * string arrays, and any other length is rejected before any element is read.
     */
    public static final int NUM_COUNT = 35;
    public static final int STR_COUNT = 32;
    public static final int RANDOM_MAX = 254;

    private QazUtils() {
    }

    /**
     * Returns a new array of the same length and leaves readData untouched. Each element is
     * readData[i] XOR newXor, passed through BU.c. The same method serves both to decode data read
     * from the card (getFullVerifyData) and to encode blocks built for writing.
     */
    public static byte[] xorProcess(byte[] readData, byte newXor) {
        byte[] newData = new byte[readData.length];
        for (int i = 0; i < readData.length; i++) {
            newData[i] = BU.c(readData[i] ^ newXor);
        }
        return newData;
    }

    /**
     * Проверка на наличие всех основных данных.
     *
     * @throws ru.torteza.hdw.dev.crd.CardReaderException
     */
    public static void isAllDataExist(Map<String, String> fields) throws CardReaderException {
        // A null map is rejected here with its own message, before any key is checked.
        if (fields == null) {
            throw new CardReaderException("Data to card is null!");
        }
        // Each of the 14 required keys goes to NaxchivanUtils.checkParam in this fixed order. This
        // method adds no other checks and returns nothing.
        NaxchivanUtils.checkParam(fields, "SayacSeriNo");
        NaxchivanUtils.checkParam(fields, "AnaKredi");
        NaxchivanUtils.checkParam(fields, "YedekKredi");
        NaxchivanUtils.checkParam(fields, HARCAMA_LIMITI);
        NaxchivanUtils.checkParam(fields, "AksamSaati");
        NaxchivanUtils.checkParam(fields, "SabahSaati");
        NaxchivanUtils.checkParam(fields, PULSE_CIKISI);
        NaxchivanUtils.checkParam(fields, "Tatil1Gun");
        NaxchivanUtils.checkParam(fields, "Tatil1Ay");
        NaxchivanUtils.checkParam(fields, "Tatil1Sure");
        NaxchivanUtils.checkParam(fields, "Tatil2Gun");
        NaxchivanUtils.checkParam(fields, "Tatil2Ay");
        NaxchivanUtils.checkParam(fields, "Tatil2Sure");
        NaxchivanUtils.checkParam(fields, "KritikKredi");
    }

    /**
     * Decodes readData with the XOR key and takes two values via BU.csle at offsets 0 and 2. It
     * passes them, with id and naxUtils, to NBU.getVerifyData and returns that result as is, so
     * readData must be long enough for both reads.
     */
    public static byte[] getFullVerifyData(long id, byte[] readData, byte exorBasKodu, INaxchivanUtils naxUtils) {
        byte[] xorProcessedData = QazUtils.xorProcess(readData, exorBasKodu);
        long lowInteger = BU.csle(xorProcessedData, 0);
        long highInteger = BU.csle(xorProcessedData, 2);
        return NBU.getVerifyData(id, lowInteger, highInteger, naxUtils);
    }

    /**
     * Adds r to BU.c(exorBasKod) using int arithmetic, then passes the sum through BU.c again to
     * get a byte.
     */
    public static byte addExor(byte exorBasKod, int r) {
        return BU.c(BU.c(exorBasKod) + r);
    }

    public static byte[] outbufRandomize() {
        return outbufRandomize(new Date());
    }

    /**
     * The buffer depends only on the time: getTime() milliseconds divided by 100000 gives a count
     * of 100-second steps. Two calls within the same step therefore yield the same four bytes.
     */
    public static byte[] outbufRandomize(Date date) {
        byte[] outbuf = new byte[4];
        long uv = date.getTime() / 100000 % 0xffffffffL;
        // For getTime() = 1000000000000, uv is 10000000 (0x989680). The four BU.c calls then
        // receive 10000000, 39062 (0x9896), 152 (0x98) and 0, because each uv /= 256 moves the
        // next byte down.
        outbuf[0] = BU.c((int) (uv % 0x100_0000L));
        uv /= 256L;
        outbuf[1] = BU.c((int) (uv % 0x1_0000L));
        uv /= 256L;
        outbuf[2] = BU.c((int) (uv % 256L));
        outbuf[3] = BU.c((int) (uv / 256L));
        return outbuf;
    }

    public static long sendAboneCsc(final long aboneNo, final long receiptNo) {
        long dn = aboneNo;
        long rcn = receiptNo;
        // The seed mixes the receipt and subscriber numbers and keeps the low 16 bits. For
        // example, aboneNo 0 and receiptNo 0 give 2.
        long abcRes = (rcn * 5 + 2 + dn) & 0xffff;
        // A zero seed would stay zero, because every tapped bit is 0 and each shift would feed in
        // 0.
        if (abcRes == 0) {
            abcRes = 1;
        }
        // 16 shifts of a feedback register tapped at bits 1, 2, 4 and 15
        for (int i = 0; i < 16; i++) {
            long b1 = 2;
            long b2 = 4;
            long b3 = 16;
            long b16 = 0x8000;

            boolean b1c = (abcRes & b1) != 0;
            boolean b2c = (abcRes & b2) != 0;
            boolean b3c = (abcRes & b3) != 0;
            boolean b4c = (abcRes & b16) != 0;

            boolean sf = (b1c ^ b2c ^ b3c ^ b4c);
            // The value is not masked after shifting, so after 16 steps the seed's bits sit 16
            // places higher and the result can exceed 16 bits. Starting from seed 2, the set bit 1
            // gives feedback 1 and the value 5. In 5 only bit 2 is set among the taps, which gives
            // 11.
            abcRes <<= 1;
            abcRes |= sf ? 1 : 0;
        }
        return abcRes;
    }

    /**
     * Builds a block as long as readData, which needs at least 4 bytes. Bytes 0 and 2 are zeroed,
     * byte 1 is kept from readData, byte 3 is the low byte of sabahSaati and any further bytes
     * stay zero. The block is then XOR-encoded with the key, and a null sabahSaati throws
     * NullPointerException.
     */
    public static byte[] getSabahSaatiWriteData(Long sabahSaati, byte[] readData, byte exorBasKod) {
        byte[] writeData = new byte[readData.length];
        writeData[0] = 0;
        writeData[1] = readData[1];
        writeData[2] = 0;
        writeData[3] = sabahSaati.byteValue();
        return QazUtils.xorProcess(writeData, exorBasKod);
    }

    /**
     * Same layout as getSabahSaatiWriteData, except that byte 0 is also kept from readData instead
     * of being zeroed.
     */
    public static byte[] getAksamSaatiWriteData(Long aksamSaati, byte[] readData, byte exorBasKodu) {
        byte[] writeData = new byte[readData.length];
        writeData[0] = readData[0];
        writeData[1] = readData[1];
        writeData[2] = 0;
        writeData[3] = aksamSaati.byteValue();
        return QazUtils.xorProcess(writeData, exorBasKodu);
    }

    /**
     * Always 4 bytes, whatever readData's length. BU.ssle writes pulseCikisi's int value at offset
     * 0, then bytes 2 and 3 are overwritten from readData, so they never carry the new value
     * whatever BU.ssle put there.
     */
    public static byte[] getPulseCikisWriteData(Long pulseCikisi, byte[] readData, byte exorBasKodu) {
        byte[] writeData = new byte[4];
        BU.ssle(writeData, 0, pulseCikisi.intValue());
        writeData[2] = readData[2];
        writeData[3] = readData[3];
        return QazUtils.xorProcess(writeData, exorBasKodu);
    }

    /**
     * Joins 62 fields with '|': strarray[1], then devNo, then the remaining elements in a fixed,
     * non-sequential order. Every strarray index from 1 to 31 appears, while strarray[0] and
     * numarray indexes 0, 10, 17, 27 and 28 are left out. A null element appears as the text null,
     * as string concatenation renders it.
     */
    public static String buildFinalString(String[] numarray, String[] strarray, long devNo) throws IllegalArgumentException {
        if ((numarray.length != NUM_COUNT) || (strarray.length != STR_COUNT)) {
            throw new IllegalArgumentException("Invalid array length");
        }
        String resultString = strarray[1] +
                "|" +
                devNo +
                "|" +
                strarray[18] +
                "|" +
                strarray[20] +
                "|" +
                numarray[13] +
                "|" +
                strarray[21] +
                "|" +
                numarray[14] +
                "|" +
                numarray[2] +
                "|" +
                numarray[3] +
                "|" +
                strarray[29] +
                "|" +
                numarray[16] +
                "|" +
                numarray[12] +
                "|" +
                numarray[15] +
                "|" +
                numarray[21] +
                "|" +
                numarray[20] +
                "|" +
                numarray[19] +
                "|" +
                numarray[18] +
                "|" +
                strarray[17] +
                "|" +
                strarray[12] +
                "|" +
                strarray[10] +
                "|" +
                strarray[11] +
                "|" +
                strarray[13] +
                "|" +
                strarray[14] +
                "|" +
                strarray[15] +
                "|" +
                strarray[16] +
                "|" +
                strarray[22] +
                "|" +
                strarray[23] +
                "|" +
                strarray[24] +
                "|" +
                strarray[30] +
                "|" +
                strarray[9] +
                "|" +
                strarray[8] +
                "|" +
                strarray[7] +
                "|" +
                strarray[6] +
                "|" +
                strarray[5] +
                "|" +
                strarray[4] +
                "|" +
                strarray[3] +
                "|" +
                strarray[2] +
                "|" +
                numarray[8] +
                "|" +
                numarray[4] +
                "|" +
                numarray[22] +
                "|" +
                strarray[19] +
                "|" +
                numarray[24] +
                "|" +
                numarray[30] +
                "|" +
                numarray[29] +
                "|" +
                numarray[31] +
                "|" +
                numarray[33] +
                "|" +
                numarray[32] +
                "|" +
                numarray[34] +
                "|" +
                numarray[26] +
                "|" +
                numarray[23] +
                "|" +
                numarray[5] +
                "|" +
                numarray[9] +
                "|" +
                numarray[6] +
                "|" +
                numarray[7] +
                "|" +
                strarray[31] +
                "|" +
                strarray[25] +
                "|" +
                strarray[26] +
                "|" +
                strarray[27] +
                "|" +
                strarray[28] +
                "|" +
                numarray[11] +
                "|" +
                numarray[1] +
                "|" +
                numarray[25];
        return resultString;
    }
}
