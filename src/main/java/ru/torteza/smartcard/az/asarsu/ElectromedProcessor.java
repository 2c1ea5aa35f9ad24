/*
 * Reads and writes a 256-byte data file (id 45 31) on a card that needs two checks first. The card
 * must pass a challenge-response authentication, and then a PIN verify whose PIN is derived from
 * the 12-byte el file (id 45 49). read(params) and write(params) follow the same order:
 * authenticate, read the serial number for the log, verify the PIN, then access the data file.
 * Both checks take the same key id and key from the parameter map. When either parameter is
 * missing, each check falls back to its own default key id, 0x84 for authentication and 0x83 for
 * the PIN. The el file feeds both the PIN derivation and the reported "el" element. Any exception
 * is rethrown as a HardwareException.
 */
package ru.torteza.smartcard.az.asarsu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import ru.torteza.hdw.dev.crd.APDUResponse;
import ru.torteza.hdw.dev.crd.CardReaderException;
import ru.torteza.hdw.dev.crd.IcApi;
import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.actions.hdw.HardwareException;
import ru.torteza.io.utils.BU;
import ru.torteza.smartcard.az.EncryptionHelper;

public class ElectromedProcessor extends AsarsuProcessor {

    private static final String CARD_NAME = "ELECTROMED";

    private final IcApi icApi;
    private final String name;

    public ElectromedProcessor(IcApi icApi) {
        this.icApi = icApi;
        name = "Elektromed";
    }

    @Override
    public Data read(Map<String, String> params) throws HardwareException {


        try {

            if (!authenticate(icApi, getKeyId(params), getKey(params))) {
                throw new HardwareException("Authentication is not passed");
            }

            // The serial number is only logged, but a bad status still aborts the read because
            // getSerialNumber throws.
            logger.info("Serial " + BU.toHexString(getSerialNumber()));

            // The same parsed key id and key are passed here as to authenticate, so when they are
            // supplied both checks use one key pair.
            if (!pinVerify(icApi, getKeyId(params), getKey(params))) {
                throw new HardwareException("Pin verify is not passed");
            }

            List<InputElement> inputElements = new ArrayList<>();
            byte[] data = read();
            inputElements.add(new InputElement("data-from-card", "data-from-card", dataFormater(BU.toHexString(data))));
            inputElements.add(new InputElement("#card-type", "#card-type", name));
            // getEl selects and reads the el file again, after pinVerify has already read it.
            inputElements.add(new InputElement("el", "el", dataFormater(BU.toHexString(getEl()))));
            inputElements.add(new InputElement("sc-card-type", "sc-card-type", CARD_NAME));

            return new Data(inputElements);
        } catch (Exception ex) {
            throw new HardwareException(ex);
        }

    }

    @Override
    public Data write(Map<String, String> params) throws HardwareException {

        String outputData = params.get("data-to-card");
        if (outputData == null) {
            throw new HardwareException("Parameter data-to-card not found");
        }

        try {
            if (!authenticate(icApi, getKeyId(params), getKey(params))) {
                throw new HardwareException("Authentication is not passed");
            }

            logger.info("Serial " + BU.toHexString(getSerialNumber()));

            // The PIN check must follow authentication, in the same order as in read.
            if (!pinVerify(icApi, getKeyId(params), getKey(params))) {
                throw new HardwareException("Pin verify is not passed");
            }

            write(BU.convertFromHex(outputData));

            List<InputElement> inputElements = new ArrayList<>();
            return new Data(inputElements);
        } catch (Exception ex) {
            throw new HardwareException(ex);
        }


    }

    @Override
    public String toString() {
        return "ElectromedProcessor{" +
                "name=" + name +
                '}';
    }

    /**
     * The file is read in two parts. One byte comes from offset 0, then 255 bytes from offset 1,
     * filling result[0..255]. A failed select returns null, while a failed block read throws.
     */
    private byte[] read() throws CardReaderException {
        logger.info("Read card");
        byte[] apdu = BU.convertFromHex("00 A4 00 0c 02 45 31");//select file
        byte[] result = new byte[256];
        logger.info(">> Select file " + BU.toHexString(apdu));
        APDUResponse res = icApi.transmit(apdu);
        if (res.getSW() == APDU_OK) {
            logger.info("<< Select file OK");
            res = icApi.transmit(BU.convertFromHex("00 B0 00 00 01"));    //read block 0
            logger.info("<< Read block #0 : " + res.getData().length + ":  " + BU.toHexString(res.getData()));
            if (res.getSW() == APDU_OK) {
                result[0] = res.getData()[0];
            } else throw new CardReaderException("Error read block #0: " + res);
            // P1/P2 set offset 1 and Le 0xFF asks for 255 bytes, which are copied to result[1]
            // onward.
            res = icApi.transmit(BU.convertFromHex("00 B0 00 01 FF"));    //read block 1
            logger.info("<< Read block #1 : " + res.getData().length + ":  " + BU.toHexString(res.getData()));
            if (res.getSW() == APDU_OK) {
                System.arraycopy(res.getData(), 0, result, 1, res.getData().length);
            } else throw new CardReaderException("Error read block #1: " + res);
        } else {
            result = null;
            logger.error("Error select file : " + res);
        }
        return result;
    }

    private void write(byte[] data) throws CardReaderException{
        logger.info("Write data");
        if (data == null || data.length == 0)
            throw new IllegalArgumentException("Wrong data length");
        // The data is padded with zeros to 256 bytes. Input longer than 256 bytes makes the
        // arraycopy throw an IndexOutOfBoundsException.
        byte[] b = new byte[256];
        Arrays.fill(b, (byte) 0);
        System.arraycopy(data, 0, b, 0, data.length);

        byte[] apdu = BU.convertFromHex("00 A4 00 0c 02 45 31");//select file
        logger.info(">> Select file " + BU.toHexString(apdu));
        APDUResponse res = icApi.transmit(apdu);
        if (res.getSW() != APDU_OK) {
            logger.error("<< Error select file : " + res);
            throw new CardReaderException("Error select file : " + res);
        }

        logger.info("<< Select file OK");

        for (int i = 0; i < 2; i++) {
            // The second command is 5 header bytes plus 255 data bytes (260). The first is cut
            // down to 6 bytes: header plus b[0].
            byte[] cmd = new byte[5 + b.length - 1];
            if (i == 0) {
                cmd = new byte[6];
            }
            cmd[0] = 0x00;
            cmd[1] = (byte) 0xD6;
            cmd[2] = 0x00;
            if (i == 0) {
                cmd[3] = 0x00;
                cmd[4] = 0x01;
                cmd[5] = b[0];
            } else {
                // The second write starts at offset 1 with Lc 0xFF and carries b[1..255],
                // mirroring the two reads in read().
                cmd[3] = 0x01;
                cmd[4] = (byte) 0xff;
                System.arraycopy(b, 1, cmd, 5, b.length - 1);
            }
            logger.info(">> Write block # " + i + " : " + BU.toHexString(cmd));
            res = icApi.transmit(cmd);
            logger.info("<< Result: " + res);
            if (res.getSW() != APDU_OK)
                throw new CardReaderException("Can't write data to cart: " + res);
        }
    }

    /**
     * Same exchange as in the other processors of this package. This version asks for an 8-byte
     * challenge (Le 08) and defaults to key id 0x84 when the key id or key is missing.
     */
    private boolean authenticate(IcApi icApi, Byte keyId, byte[] key) throws Exception {

        boolean result = false;
        logger.info("Authenticate");

        if (keyId == null || key == null) {
            keyId = (byte) 0x84;
            key = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        }

        String cmd = "00 84 00 00 08";
        logger.info(">> Get challenge: " + cmd);
        APDUResponse res = icApi.transmit(BU.convertFromHex(cmd));
        logger.info("<< GHALLENGE:  " + res);
        if (res.getSW() == APDU_OK) {
            byte[] hash = EncryptionHelper.encryptText(res.getData(), key);
            cmd = "00 82 00 FF 08 F1 F2 F3 F4 F5 F6 F7 F8";

            byte[] cb = BU.convertFromHex(cmd);
            System.arraycopy(hash, 0, cb, 5, 8);
            cb[3] = keyId;
            logger.info(">> Encryption transmit");
            res = icApi.transmit(cb);
            logger.info("<< Response:  " + res);
            result = res.getSW() == APDU_OK;
            logger.info("Authenticate: " + result);
        }

        return result;
    }

    /**
     * Builds an 8-byte block from the last four el bytes, encrypts it with the key and sends the
     * first 8 encrypted bytes in VERIFY (00 20), with P2 set to the key id. It returns true only
     * on APDU_OK.
     */
    private boolean pinVerify(IcApi icApi, Byte keyId, byte[] key) throws Exception {

        logger.info("Pin verify");

        if (keyId == null || key == null) {
            keyId = (byte) 0x83;
            key = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        }

        // Reading el selects file 45 49, which is why read() and write() select 45 31 again
        // themselves.
        byte[] cihazNo = getEl();
        byte[] hash = EncryptionHelper.encryptText(extensionCihazNo(cihazNo), key);
        String cmd = "00 20 00 FF 08 F1 F2 F3 F4 F5 F6 F7 F8";

        byte[] cb = BU.convertFromHex(cmd);
        System.arraycopy(hash, 0, cb, 5, 8);
        cb[3] = keyId;
        logger.info(">> Check pin");
        APDUResponse res = icApi.transmit(cb);
        logger.info("<< Check pin response:  " + res);
        boolean result = res.getSW() == APDU_OK;
        logger.info("Pin verify: " + result);


        return result;
    }

    private byte[] getSerialNumber() throws CardReaderException {
        logger.info("Get serial number");
        // Class-80 command F6 asking for 8 bytes. A bad status throws rather than returning empty
        // data.
        byte[] cmd = BU.convertFromHex("80 f6 00 00 08");
        logger.info(">> " + BU.toString(cmd));
        APDUResponse res = icApi.transmit(cmd);
        logger.info("<< " + res);
        if (res.getSW() == APDU_OK) {
            logger.info("<< Serial number: " + BU.toHexString(res.getData()));
        } else throw new CardReaderException("Can't read serial number: " + res);

        return res.getData();
    }

    private byte[] getEl() throws CardReaderException {
        logger.info("Get El param");
        byte[] apdu = BU.convertFromHex("00 A4 00 0C 02 45 49");//select file
        logger.info(">> Select el " + BU.toHexString(apdu));
        APDUResponse res = icApi.transmit(apdu);
        if (res.getSW() != APDU_OK) {
            logger.error("Error select el : " + res);
            throw new CardReaderException("Error select el : " + res);
        } else logger.info("<< Selected OK");
        logger.info(">> Read el");
        // Reads 12 (0x0C) bytes from the start of the selected el file.
        res = icApi.transmit(BU.convertFromHex("00 B0 00 00 0C"));
        if (res.getSW() == APDU_OK) {
            logger.info("<< el: " + res);
        } else {
            logger.error("Error read el : " + res);
            throw new CardReaderException("Error read el : " + res);
        }
        return res.getData();
    }

    private Byte getKeyId(Map<String, String> params) {
        String keyIdString = params.get("#key-id");
        // Parsed as a decimal signed byte, so valid values run from -128 to 127.
        return keyIdString != null ? Byte.parseByte(keyIdString) : null;
    }

    private byte[] getKey(Map<String, String> params) {
        String keyHex = params.get("#key");
        if (keyHex != null) {
            try {
                return Hex.decodeHex(keyHex.toCharArray());
            } catch (DecoderException e) {
                // Invalid hex is logged and rejected; the caller reports it as an error.
                logger.error("Cant get key " + e);
                throw new IllegalArgumentException("Cant get key", e);
            }
        }
        return null;
    }

    /**
     * Needs at least four input bytes, or the index goes negative and throws. For example, a tail
     * of 12 34 56 78 gives 12 34 56 78 1D 3B 59 77.
     */
    private static byte[] extensionCihazNo(byte[] cihazNo) {
        // last four bytes, followed by the same bytes XOR 0x0F
        byte[] data = new byte[8];
        data[0] = (byte) (cihazNo[cihazNo.length - 4] & 0xff);
        data[1] = (byte) (cihazNo[cihazNo.length - 3] & 0xff);
        data[2] = (byte) (cihazNo[cihazNo.length - 2] & 0xff);
        data[3] = (byte) (cihazNo[cihazNo.length - 1] & 0xff);


        data[4] = (byte) ((cihazNo[cihazNo.length - 4] ^ 0xf) & 0xff);
        data[5] = (byte) ((cihazNo[cihazNo.length - 3] ^ 0xf) & 0xff);
        data[6] = (byte) ((cihazNo[cihazNo.length - 2] ^ 0xf) & 0xff);
        data[7] = (byte) ((cihazNo[cihazNo.length - 1] ^ 0xf) & 0xff);

        return data;
    }
}
