/*
 * Reads and writes a card whose content sits in six 48-byte elementary files, EF 01 to EF 06, for
 * 288 bytes in all. Both read(params) and write(params) first run a challenge-response
 * authentication with the key id and key from the parameter map, or with a default pair. They then
 * move the 288 bytes between the card and a hex string. Any exception along the way is rethrown as
 * a HardwareException. A read returns its results as Data input elements, and a successful write
 * returns an empty Data.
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

public class BaylanProcessor extends AsarsuProcessor {

    /**
     * Value reported under "sc-card-type", next to the display name reported under "#card-type".
     */
    private static final String CARD_NAME = "BAYLAN";

    private final IcApi icApi;
    private final String name;


    public BaylanProcessor(IcApi icApi) {
        this.icApi = icApi;
        name = "Baylan";
    }

    @Override
    public Data read(Map<String, String> params) throws HardwareException {

        try {
            // Missing key parameters fall back to built-in defaults inside authenticate; an
            // unparsable one is an error.
            boolean isAuthenticated = authenticate(icApi, getKeyId(params), getKey(params));

            if (!isAuthenticated) {
                throw new HardwareException("Authentication is not passed");
            }

            List<InputElement> inputElements = new ArrayList<>();
            inputElements.add(new InputElement("#card-type", "#card-type", name));
            // This card has no el value, so the element is added with a null value.
            inputElements.add(new InputElement("el", "el", null));

            byte[] inputData =  read();
            // Spaces are stripped so the 288 bytes come out as one unbroken hex string.
            inputElements.add(new InputElement("data-from-card", "data-from-card", BU.toHexString(inputData).replace(" ", "")));
            inputElements.add(new InputElement("sc-card-type", "sc-card-type", CARD_NAME));

            return new Data(inputElements);
        } catch (Exception ex) {
            throw new HardwareException(ex);
        }
    }

    @Override
    public Data write(Map<String, String> params) throws HardwareException {
        // The parameter is checked before any card traffic, so a missing value fails without
        // authenticating.
        String outputData = params.get("data-to-card");
        if (outputData == null) {
            throw new HardwareException("Parameter data-to-card not found");
        }

        try {
            boolean isAuthenticated = authenticate(icApi, getKeyId(params), getKey(params));

            if (!isAuthenticated) {
                throw new HardwareException("Authentication is not passed");
            }

            // write(byte[]) accepts only exactly 288 bytes, so the hex must decode to that length.
            byte[] data = BU.convertFromHex(outputData);

            write(data);

            List<InputElement> inputElements = new ArrayList<>();
            return new Data(inputElements);
        } catch (Exception ex) {
            throw new HardwareException(ex);
        }

    }

    @Override
    public String toString() {
        return "BaylanProcessor{" +
                "name=" + name +
                '}';
    }

    public byte[] read() throws CardReaderException {
        logger.info("Read card");
        // SELECT by file id; byte 6 holds the low byte of the id and is overwritten each pass to
        // pick EF 01 to EF 06.
        byte[] apdu = BU.convertFromHex("00 A4 00 0c 02 EF ff");//select file
        // Six files of 48 bytes each.
        byte[] result = new byte[288];

        for (byte i = 1; i <= 6; i++) {
            apdu[6] = i;
            APDUResponse res = icApi.transmit(apdu);
            if (res.getSW() == APDU_OK) {
                // The READ BINARY status is not checked. The data is copied to offset (i - 1) *
                // 48, so EF 03 lands at bytes 96 to 143.
                res = icApi.transmit(BU.convertFromHex("00 B0 00 00 00"));    //read selected file
                logger.info("Read file EF 0" + i + ": " + res.getData().length + ":  " + BU.toHexString(res.getData()));
                System.arraycopy(res.getData(), 0, result, (i - 1) * 48, res.getData().length);
            } else {
                // A failed select discards any data already read and makes the whole read return
                // null.
                result = null;
                logger.error("Error read file EF 0" + i + ": " + res);
                break;
            }
        }
        return result;
    }

    public void write(byte[] data) throws CardReaderException {
        logger.info("Write data");
        if (data == null || data.length != 288)
            throw new IllegalArgumentException("Wrong data length");
        byte[] apdu = BU.convertFromHex("00 A4 00 0c 02 EF ff");//select file
        APDUResponse res;
        for (byte i = 1; i <= 6; i++) {
            apdu[6] = i;
            res = icApi.transmit(apdu);
            if (res.getSW() != APDU_OK) {
                logger.error("Open file EF 0" + i + " ERROR: " + res);
                throw new IllegalStateException("Open file EF 0" + i + " error: " + res);
            }
            // 00 D6 00 00 30
            byte[] cmd;
            // For EF 01 only bytes 16 to 47 of the data are sent, with UPDATE BINARY at offset
            // 0x10 and length 0x20 (32). The first 16 bytes of the input never reach the card.
            if (i == 1) {
                byte[] b = Arrays.copyOfRange(data, 16, 48);
                cmd = new byte[5 + b.length];
                cmd[0] = 0x00;
                cmd[1] = (byte) 0xD6;
                cmd[2] = 0x00;
                cmd[3] = 0x10;
                cmd[4] = 0x20;
                System.arraycopy(b, 0, cmd, 5, b.length);
            } else {
                // Files 2 to 6 get a full 48-byte (0x30) slice at offset 0. For example, i = 2
                // writes data[48..96).
                byte[] b = Arrays.copyOfRange(data, (i - 1) * 48, (i) * 48);
                cmd = new byte[5 + b.length];
                cmd[0] = 0x00;
                cmd[1] = (byte) 0xD6;
                cmd[2] = 0x00;
                cmd[3] = 0x00;
                cmd[4] = 0x30;
                System.arraycopy(b, 0, cmd, 5, b.length);
            }
            logger.info("Write file EF 0" + i + ": cmd : " + BU.toString(cmd));
            res = icApi.transmit(cmd);
            logger.info("    result: " + res);
            // The first failing write stops the loop, and files updated before it keep their new
            // content.
            if (res.getSW() != APDU_OK) {
                throw new IllegalStateException("Write file EF 0" + i + " error: " + res);
            }

        }
    }

    /**
     * Sends GET CHALLENGE, encrypts the returned challenge with the key through EncryptionHelper
     * and sends the first 8 bytes of the result in EXTERNAL AUTHENTICATE (00 82), with P2 set to
     * the key id. It returns true only when both commands answer APDU_OK. If either the key id or
     * the key is null, both are replaced together, so a key id supplied without a key still uses
     * the default pair.
     */
    public boolean authenticate(IcApi icApi, Byte keyId, byte[] key) throws Exception {

        boolean result = false;

        if (keyId == null || key == null) {
            keyId = (byte) 0x85;
            key = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        }

        String cmd = "00 84 00 00 00";
        logger.info("Get chellenge: " + cmd);

        APDUResponse res = icApi.transmit(BU.convertFromHex(cmd));
        logger.info("GHALLENGE:  " + res);
        if (res.getSW() == APDU_OK) {
            byte[] hash = EncryptionHelper.encryptText(res.getData(), key);
            // Bytes 5 to 12 of this command are overwritten with the first 8 encrypted bytes, and
            // byte 3 (P2) with the key id.
            cmd = "00 82 00 FF 08 F1 F2 F3 F4 F5 F6 F7 F8";

            byte[] cb = BU.convertFromHex(cmd);
            System.arraycopy(hash, 0, cb, 5, 8);
            cb[3] = keyId;
            res = icApi.transmit(cb);
            logger.info("Response:  " + res);
            result = res.getSW() == APDU_OK;
            logger.info("Authenticate: " + result);
        }

        return result;
    }

    private Byte getKeyId(Map<String, String> params) {
        String keyIdString = params.get("#key-id");
        // Byte.parseByte reads decimal text in the range -128 to 127. Key id 0x85 must be given as
        // "-123", because "133" throws NumberFormatException, which the callers wrap in a
        // HardwareException.
        return keyIdString != null ? Byte.parseByte(keyIdString) : null;
    }

    private byte[] getKey(Map<String, String> params) {
        String keyHex = params.get("#key");
        if (keyHex != null) {
            try {
                // decodeHex rejects odd-length input and non-hex characters with a
                // DecoderException.
                return Hex.decodeHex(keyHex.toCharArray());
            } catch (DecoderException e) {
                // An invalid hex key is logged and rejected; the caller reports it as an error.
                logger.error("Get key error" + e);
                throw new IllegalArgumentException("Get key error", e);
            }
        }
        return null;
    }
}
