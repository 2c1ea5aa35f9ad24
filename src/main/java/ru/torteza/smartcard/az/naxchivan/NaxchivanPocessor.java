/*
 * Base for card processors that read, verify and write four-byte card blocks through icApi using
 * fixed APDU templates. Each operation builds its template, puts the block number into byte 3,
 * logs the command, transmits it and checks the status word against APDU_OK. The String overloads
 * parse the block number as hex first. Reads and writes throw on a bad status, while verify
 * returns false.
 */
package ru.torteza.smartcard.az.naxchivan;

import ru.torteza.hdw.dev.crd.APDUResponse;
import ru.torteza.hdw.dev.crd.CardReaderException;
import ru.torteza.hdw.dev.crd.IcApi;
import ru.torteza.io.utils.BU;
import ru.torteza.smartcard.az.BaseCompanyProcessor;

public abstract class NaxchivanPocessor extends BaseCompanyProcessor implements INaxchivanUtils {

    public static final String DELIMITER = "|";
    public static final byte[] elektrikResponse = {(byte) 'C', (byte) 'A', (byte) 'A', (byte) ' '};
    public static final byte[] qazResponse = {(byte) 'N', (byte) 'H', (byte) 'A', (byte) ' '};

    /**
     * Must be set by a subclass before any block call, since every command is transmitted through
     * it.
     */
    protected IcApi icApi;

    @Override
    public String getCompanyName() {
        return "naxchivan";
    }

    /**
     * Hex text such as "1A" becomes block 0x1A; text that is not hex throws NumberFormatException.
     */
    protected byte[] readBlock(String startBlock) throws CardReaderException {
        return readBlock(NBU.stringToByte(startBlock));
    }

    protected byte[] readBlock(byte blockNum) throws CardReaderException {
        // Holds CLA, INS, P1, a placeholder P2 and an Le of 4, so one block returns four data
        // bytes.
        byte[] read_block = BU.convertFromHex("80 BE 00 ff 04");
        read_block[3] = blockNum;

        logger.info(">> Read\t " + BU.toHexString(read_block));

        APDUResponse read_block_response = icApi.transmit(read_block);

        if (read_block_response.getSW() != APDU_OK) {
            // The status word is masked to its low 16 bits for the log.
            logger.error("<X Error read block: " + BU.toHex(blockNum) + "; sw=" + BU.toHex(read_block_response.getSW() & 0x0000ffff));
            throw new CardReaderException("Error on read block " + BU.toHexString(read_block));
        }

        logger.info("<< Read:\t " + read_block_response);
        return read_block_response.getData();
    }

    protected boolean verifyBlock(String str, byte[] verify_data) throws CardReaderException {
        return verifyBlock(NBU.stringToByte(str), verify_data);
    }

    protected boolean verifyBlock(byte blockNum, byte[] verify_data) throws CardReaderException {

        boolean verifyok = false;

        // An Lc of 4 is followed by four 0xFF placeholders. verify_data overwrites them from
        // offset 5, so more than four bytes throws IndexOutOfBoundsException and fewer leaves 0xFF
        // in the trailing bytes.
        byte[] verify = BU.convertFromHex("00 20 00 ff 04 ff ff ff ff");
        verify[3] = blockNum;
        System.arraycopy(verify_data, 0, verify, 5, verify_data.length);
        //Verify
        logger.info(">> Verify\t " + BU.toHexString(verify));
        APDUResponse verify_response = icApi.transmit(verify);
        if (verify_response.getSW() == APDU_OK) {
            logger.info("<< Verify:\t " + verify_response);
            verifyok = true;
        } else {
            logger.error("<X Error verify block: " + BU.toHex(blockNum) + "; sw=" + BU.toHex(verify_response.getSW() & 0x0000ffff));
        }

        return verifyok;
    }

    protected void writeBlock(String str, byte[] write_data) throws CardReaderException {
        writeBlock(NBU.stringToByte(str), write_data);
    }

    protected void writeBlock(byte blockNum, byte[] write_data) throws CardReaderException {

        // Uses the same layout as verify: write_data fills the four data bytes after Lc.
        byte[] write_block = BU.convertFromHex("80 DE 00 ff 04 ff ff ff ff");
        write_block[3] = blockNum;

        System.arraycopy(write_data, 0, write_block, 5, write_data.length);

        logger.info(">> Write\t " + BU.toHexString(write_block));
        APDUResponse write_block_response = icApi.transmit(write_block);
        if (write_block_response.getSW() != APDU_OK) {
            logger.error("<X Error Write block: " + BU.toHex(blockNum) + "; sw=" + BU.toHex(write_block_response.getSW() & 0x0000ffff));
            throw new CardReaderException("Error Write block: " + BU.toHex(blockNum) + "; sw=" + BU.toHex(write_block_response.getSW() & 0x0000ffff));
        }

        logger.info("<< Write:\t " + write_block_response);
    }

}
