/*
 * Reads and writes one 160-byte (0xA0) area of a card without any authentication or key
 * parameters. read(params) returns that area as spaced hex and reports the card's ATR as the "el"
 * value. write(params) decodes the "data-to-card" hex and writes it to the same area, padded with
 * zeros. Every exception is rethrown as a HardwareException.
 */
package ru.torteza.smartcard.az.asarsu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ru.torteza.hdw.dev.crd.APDUResponse;
import ru.torteza.hdw.dev.crd.CardReaderException;
import ru.torteza.hdw.dev.crd.IcApi;
import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.actions.hdw.HardwareException;
import ru.torteza.io.utils.BU;

public class MetlabProcessor extends AsarsuProcessor {

    private static final String CARD_NAME = "METLAB";
    private final IcApi icApi;
    private String el;
    private final String name;

    public MetlabProcessor(IcApi icApi, String el) {
        this.icApi = icApi;
        this.el = el;
        name = "Metlab";
    }

    @Override
    public Data read(Map<String, String> params) throws HardwareException {
        try {

            List<InputElement> inputElements = new ArrayList<>();
            byte[] data = read();
            // A bad read status comes back as null and is raised here. The catch below then wraps
            // it in another HardwareException.
            if (data == null) {
                throw new HardwareException("Error read file");
            }
            inputElements.add(new InputElement("data-from-card", "data-from-card", dataFormater(BU.toHexString(data))));
            inputElements.add(new InputElement("#card-type", "#card-type", name));
            // The ATR from the reader is reported as the el value.
            inputElements.add(new InputElement("el", "el", dataFormater(BU.toHexString(getSerialNumber()))));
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
            byte[] data = BU.convertFromHex(outputData);
            // No authentication happens before writing. Only the data length is checked, inside
            // write(byte[]).
            write(data);

            List<InputElement> inputElements = new ArrayList<>();
            return new Data(inputElements);
        } catch (Exception ex) {
            throw new HardwareException(ex);
        }

    }

    @Override
    public String toString() {
        return "MetlabProcessor{" +
                "name=" + name +
                ", el=" + el +
                '}';
    }

    private byte[] getSerialNumber() throws CardReaderException {
        byte[] atr = icApi.getATR();
        logger.info("Card serial number: " + BU.toHexString(atr));
        return atr;
    }

    private byte[] read() throws CardReaderException {
        logger.info("Read card");
        // READ BINARY with P1 0x81: by ISO 7816-4, the set high bit selects short file identifier
        // 1 at offset 0, and Le 0xA0 asks for 160 bytes.
        byte[] apdu = BU.convertFromHex("00 B0 81 00 A0");//read
        APDUResponse res = icApi.transmit(apdu);
        byte[] result;
        if (res.getSW() == APDU_OK) {
            logger.info("Read:\t " + res.getData().length + " bytes: " + BU.toHexString(res.getData()));
            result = res.getData();
        } else {
            result = null;
            logger.error("Error read file.sw=" + BU.toHex(res.getSW() & 0xffff));
        }
        return result;
    }

    public void write(byte[] data) throws CardReaderException {
        logger.info("-- Write data to card --");
        // At most 160 bytes are accepted, and an empty array is allowed.
        if (data == null || data.length > 0xa0) {
            throw new IllegalArgumentException("Wrong data length");
        }


        // The command holds a 5-byte header plus a fixed 160-byte body, whatever the input length.
        byte[] cmd = new byte[0x05/*apdu*/ + 0xa0/*data*/];
        cmd[0] = BU.c(0x00);
        cmd[1] = BU.c(0xd6);
        cmd[2] = BU.c(0x81);
        cmd[3] = BU.c(0x00);
        cmd[4] = BU.c(0xa0);
        System.arraycopy(data, 0, cmd, 5, data.length);
        // Bytes after the data stay 0, so a short write clears the rest of the area. For example,
        // 100 bytes of data leave 60 zero bytes.
        if (data.length < 0xa0) {
            Arrays.fill(cmd, 5 + data.length, cmd.length - 1, (byte) 0);
        }

        APDUResponse res = icApi.transmit(cmd);
        // A non-9000 status is logged and raised as an exception.
        if (res.getSW() == APDU_OK) {
            logger.info(">>>> Write\t " + data.length + " bytes: " + BU.toHexString(data));
        } else {
            logger.error("Error sw=" + BU.toHex(res.getSW() & 0xffff));
            throw new IllegalStateException("Error sw=" + BU.toHex(res.getSW() & 0xffff));
        }
    }
}
