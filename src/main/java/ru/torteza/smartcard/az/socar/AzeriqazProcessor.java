/*
 * Reads and writes four record files, 7D11 to 7D14, on an AZERIQAZ card by sending ISO 7816 APDUs
 * through the IcApi reader. read(parameters) first selects the master file and file 0002 to fetch
 * the serial number, then read() reselects and reads each 7D file record by record and returns
 * them as token1 to token4 in hex. write(parameters) maps each token to a parameter key via
 * getFileName and hands its hex string to write(data, dfFile). That method selects the file and
 * updates 14-byte records one by one. Every exchange depends on the file the previous select left
 * current, which is why each operation starts with its own select.
 */
package ru.torteza.smartcard.az.socar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.torteza.hdw.dev.crd.APDUResponse;
import ru.torteza.hdw.dev.crd.CardReaderException;
import ru.torteza.hdw.dev.crd.IcApi;
import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.actions.hdw.HardwareException;
import ru.torteza.io.utils.BU;

public class AzeriqazProcessor extends SocarProcessor {


    private final IcApi icApi;
    private final String name;
    private static final String CARD_NAME = "AZERIQAZ";
    /**
     * Record length in bytes. Each READ RECORD asks for 0x0E (14) bytes, and record n is copied to
     * offset (n - 1) * 14 of the file buffer.
     */
    private static final int blockSize = 14;


    public AzeriqazProcessor(IcApi icApi) {
        this.icApi = icApi;
        this.name = "Azeriqaz";
    }

    @Override
    public Data read(Map<String, String> parameters) throws HardwareException {
        try {
            List<InputElement> result = new ArrayList<>();
            result.add(new InputElement("cardNumber", "cardNumber", BU.toHexString(getSerialNumber()).replace(" ", "")));
            Map<String, byte[]> resultMap = read();
            for (int i = 0; i < resultMap.size(); i++)
                result.add(new InputElement("token" + (i + 1), "token" + (i + 1), BU.toHexString(resultMap.get("token" + (i + 1))).replace(" ", "")));
            result.add(new InputElement("sc-card-type", "sc-card-type", CARD_NAME));
            return new Data(result);
        } catch (Exception e) {
            throw new HardwareException(e);
        }
    }

    @Override
    public Data write(Map<String, String> parameters) throws HardwareException {
        byte fileId;
        byte tokenId;
        String data;
        // files are written in the order token1, token3, token4, token2
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:
                    // fileId is always 16 + tokenId and becomes the low byte of the 7D file ID.
                    fileId = 17;
                    tokenId = 1;
                    break;
                case 1:
                    fileId = 19;
                    tokenId = 3;
                    break;
                case 2:
                    fileId = 20;
                    tokenId = 4;
                    break;
                case 3:
                    fileId = 18;
                    tokenId = 2;
                    break;
                default:
                    fileId = 0;
                    tokenId = 0;
                    break;
            }
            // Values are looked up by the parameter keys from getFileName, not by tokenN. A
            // missing or empty cardExtra (token4) is skipped, and any other missing value throws.
            // Files earlier in the order stay written: a missing cardIn (token2) fails only after
            // token1, token3 and token4 are already on the card.
            data = parameters.get(getFileName("token" + tokenId));
            if (data != null && !"".equals(data)) {
                try {
                    write(data, fileId);
                } catch (Exception e) {
                    throw new HardwareException(e);
                }
            } else {
                if (tokenId != 4) {
                    logger.info("Parameter " + getFileName("token" + tokenId) + "(token" + tokenId + ") not found");
                    throw new HardwareException("Parameter " + getFileName("token" + tokenId) + "(token" + tokenId + ") not found");
                }
            }
        }
        // Returns an empty Data on success; nothing is read back to confirm the write.
        return new Data(new ArrayList<>());
    }

    /**
     * Selects 7D10 through 7D14 in turn and reads the records of each. A failed select ends the
     * scan and returns the files collected so far, so a card where selecting 7D13 fails yields
     * only token1 and token2.
     */
    private Map<String, byte[]> read() throws CardReaderException {
        logger.info("Read card");
        byte[] data2write = BU.convertFromHex("00 A4 00 00 02 7D ff");
        Map<String, byte[]> result = new HashMap<>();
        int len;
        byte fileId = 16;
        // i starts at 0 together with fileId 0x10. That file has length 0 and is not stored, but i
        // still advances, so 0x11 maps to token1 and 0x14 to token4.
        byte i = 0;
        while (fileId <= 20) {
            data2write[6] = fileId;
            logger.info(">> " + BU.toString(data2write));
            APDUResponse responseAPDU = icApi.transmit(data2write);
            logger.info("<< " + responseAPDU);
            if (responseAPDU.getSW() != APDU_OK) {
                // fileId - 6 prints, in decimal, the digits of the hex file number; 0x11 (17) logs
                // as 11.
                logger.error("Error read file 7D " + (fileId - 6) + ": " + responseAPDU);
                break;
            }
            switch (fileId) {
                case 0x11:
                    // Lengths are whole 14-byte records: 1, 27, 21 and 7 records for 7D11 to 7D14
                    // (14, 378, 294 and 98 bytes). These match the record counts that write uses.
                    len = 14;
                    break;
                case 0x12:
                    len = 378;
                    break;
                case 0x13:
                    len = 294;
                    break;
                case 0x14:
                    len = 98;
                    break;
                default:
                    len = 0;
                    break;
            }
            byte[] file = new byte[len];
            // READ RECORD (B2) with P2 04 reads record P1 of the selected file. Records 1 to 27
            // are tried, and the loop stops at the first non-OK status, which is where shorter
            // files end.
            for (byte block = 1; block <= 27; block++) {
                byte[] readBlock = BU.convertFromHex("00 B2 ff 04 0E");
                readBlock[2] = block;
                responseAPDU = icApi.transmit(readBlock);
                if (responseAPDU.getSW() == APDU_OK) {
                    System.arraycopy(responseAPDU.getData(), 0, file, (block - 1) * blockSize, responseAPDU.getData().length);
                } else {
                    break;
                }
            }

            if (file.length != 0) {
                logger.info("Add file #" + Byte.toString(i) + " : " + BU.toHexString(file));
                result.put("token" + Byte.toString(i), file);
            }
            fileId++;
            i++;
        }
        return result;
    }

    @Deprecated
    private void openCardToWrite() throws CardReaderException, HardwareException {
        logger.info("Open card to write");
        String[] commands = {"00 A4 00 00 02 3F 00",
                "00 A4 00 00 02 7D 10",
                "00 A4 00 00 02 7D 12",
                "00 C0 00 00 0B",
                "00 DC 01 04 0E 00 00 00 00 00 00 00 00 00 00 00 00 00 00"};
        for (String command : commands) {
            logger.info(">> " + command);
            APDUResponse response = icApi.transmit(BU.convertFromHex(command));
            logger.info("<< " + response);
            if (response.getSW() != APDU_OK)
                throw new HardwareException("Open card to write; sw=" + BU.toHex(response.getSW() & 0xffff));
        }
        logger.info("Card is open for write");
    }

    /**
     * Selects 7D<dfFile> and writes data record by record. If the select fails, nothing is written
     * and a CardReaderException is thrown.
     */
    private void write(String data, byte dfFile) throws CardReaderException {
        logger.info("Write data file #" + (dfFile - 6) + "; " + data);
        byte[] data2write = BU.convertFromHex("00 A4 00 00 02 7D ff");
        data2write[6] = dfFile;
        logger.info(">> " + BU.toString(data2write));
        APDUResponse responseAPDU = icApi.transmit(data2write);
        logger.info("<< " + responseAPDU);
        if (responseAPDU.getSW() == APDU_OK) {
            // The status of this GET RESPONSE is only logged; writing goes ahead either way.
            data2write = BU.convertFromHex("00 C0 00 00 0B");
            logger.info(">> " + BU.toString(data2write));
            responseAPDU = icApi.transmit(data2write);
            logger.info("<< " + responseAPDU);
            int recordCount = 0;
            // Record counts match read()'s lengths. Any other dfFile leaves 0, so nothing is
            // written, yet success is still logged.
            switch (dfFile) {
                case 17:
                    recordCount = 1;
                    break;
                case 18:
                    recordCount = 27;
                    break;
                case 19:
                    recordCount = 21;
                    break;
                case 20:
                    recordCount = 7;
                    break;
            }
            String blockForCard;
            // Each record is an UPDATE RECORD (DC) header with P1 set to the record number and Lc
            // 0x0E, followed by the next 28 characters of data in the spaceless hex form that
            // read(parameters) returns. data must hold at least 28 * recordCount characters, for
            // example 756 for 7D12, or substring throws. A failed record throws with the earlier
            // records already updated.
            for (byte record = 1; record <= recordCount; record++) {
                data2write = BU.convertFromHex("00 DC ff 04 0E");
                data2write[2] = record;
                blockForCard = BU.toString(data2write) + data.substring((record - 1) * 28, 28 * record);
                data2write = BU.convertFromHex(blockForCard);
                responseAPDU = icApi.transmit(data2write);
                if (responseAPDU.getSW() != APDU_OK)
                    throw new CardReaderException("Error write file #" + (dfFile - 6) + "; sw=" + BU.toHex(responseAPDU.getSW() & 0xffff));
            }
            logger.info("File #" + (dfFile - 6) + " recorded successfully!");
        } else {
            throw new CardReaderException("Error select file #" + (dfFile - 6) + "; sw=" + BU.toHex(responseAPDU.getSW() & 0xffff));
        }
    }

    /**
     * Selects 3F00, then file 0002, and reads 8 bytes of record 1. Any failure returns an empty
     * array instead of throwing, and the log shows the status of the step that failed. These
     * selects change the current file, so later 7D access must reselect, as read() does.
     */
    public byte[] getSerialNumber() throws CardReaderException {
        logger.info("Get serial number");
        byte[] data2write = BU.convertFromHex("00 A4 00 00 02 3F 00");
        logger.info(">> " + BU.toString(data2write));
        APDUResponse responseAPDU = icApi.transmit(data2write);
        logger.info("<< " + responseAPDU);
        if (responseAPDU.getSW() == APDU_OK) {
            data2write = BU.convertFromHex("00 A4 00 00 02 00 02");
            logger.info(">> " + BU.toString(data2write));
            responseAPDU = icApi.transmit(data2write);
            logger.info("<< " + responseAPDU);
            if (responseAPDU.getSW() == APDU_OK) {
                data2write = BU.convertFromHex("00 B2 01 04 08");
                logger.info(">> " + BU.toString(data2write));
                responseAPDU = icApi.transmit(data2write);
                if (responseAPDU.getSW() == APDU_OK) {
                    logger.info("Serial number: " + BU.toHexString(responseAPDU.getData()));
                    return responseAPDU.getData();
                } else            {
                    logger.info("Error get serial number. SW=" + BU.toHex(responseAPDU.getSW() & 0xffff));
                    return new byte[0];
                    }
            }
        }
        logger.error("Error get serial number. SW=" + BU.toHex(responseAPDU.getSW() & 0xffff));
        return new byte[0];
    }

    @Override
    public String toString(){
        return "AzeriqazProcessor{ name='" + name + "'}";
    }

    /**
     * Maps tokenN to the parameter key that write(parameters) looks up. Any other name gives an
     * empty string.
     */
    private String getFileName(String tokenName) {
        String name = "";
        if ("token1".equals(tokenName))
            name = "cardType";
        else if ("token2".equals(tokenName))
            name = "cardIn";
        else if ("token3".equals(tokenName))
            name = "cardOut";
        else if ("token4".equals(tokenName))
            name = "cardExtra";
        return name;
    }
}
