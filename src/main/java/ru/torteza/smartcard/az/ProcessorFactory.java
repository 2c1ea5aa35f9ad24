/*
 * Probes the card by trying known applications in a fixed order and returns a CompanyProcessor for
 * the first that answers with success. Each attempt sends APDUs through the shared IcApi. A
 * rejected attempt throws the private SelectExeption, which is logged before the next attempt,
 * while a CardReaderException from transmit ends the whole chain at once. Since the first success
 * wins, reordering attempts can change which processor a card gets. When all five attempts fail,
 * NoCardSelectedException is thrown.
 */
package ru.torteza.smartcard.az;

import ru.torteza.hdw.dev.crd.APDUResponse;
import ru.torteza.hdw.dev.crd.CardReaderException;
import ru.torteza.hdw.dev.crd.IcApi;
import ru.torteza.hdwbridge.Logger;
import ru.torteza.io.utils.BU;
import ru.torteza.smartcard.az.asarsu.BaylanProcessor;
import ru.torteza.smartcard.az.asarsu.ElectromedProcessor;
import ru.torteza.smartcard.az.asarsu.MetlabProcessor;
import ru.torteza.smartcard.az.exeption.NoCardSelectedException;
import ru.torteza.smartcard.az.naxchivan.NaxchivanPocessor;
import ru.torteza.smartcard.az.naxchivan.elektrik.ElektrikPocessor;
import ru.torteza.smartcard.az.naxchivan.qaz.QazPocessor;
import ru.torteza.smartcard.az.socar.AzeriqazProcessor;

public class ProcessorFactory {
    public static final String TAG = "Card";

    public static CompanyProcessor selectApplication(IcApi icApi, Logger logger) throws CardReaderException {
        try {
            selectApp(icApi, false, 0x4242, logger);
            logger.info("... ok. Baylan application was selected");
            return new BaylanProcessor(icApi);
        } catch (SelectExeption ex) {
            logger.info("... Baylan error: " + ex.getMessage());
            try {
                // Only this attempt passes the result of selectApp on, to MetlabProcessor.
                String el = selectApp(icApi, true, 0x4D4D, logger);
                logger.info("... ok. Metlab application was selected");
                return new MetlabProcessor(icApi, el);
            } catch (SelectExeption ex1) {
                logger.info("... Metlab error: " + ex1.getMessage());
                try {
                    selectApp(icApi, false, 0x4E4E, logger);
                    logger.info("... ok. Electromed application was selected");
                    return new ElectromedProcessor(icApi);

                } catch (SelectExeption ex2) {
                    logger.info("... Selected error: " + ex2.getMessage());
                    try {
                        // The five-command overload is used here, and its return value is ignored.
                        selectApp(icApi, logger);
                        logger.info("... ok. Azeriqaz application was selected");
                        return new AzeriqazProcessor(icApi);

                    } catch (SelectExeption ex3) {
                        logger.info("... Selected error: " + ex3.getMessage());
                        try {
                            return selectNaxElektrik(icApi, logger);
                        } catch (SelectExeption ex4) {
                            logger.info("... Selected error: " + ex4.getMessage());
                            throw new NoCardSelectedException("Application didn't selected. Abort operation.");

                        }
                    }
                }
            }
        }
    }

    private static String selectApp(IcApi icApi, boolean isEL, int id, Logger logger) throws CardReaderException, SelectExeption {
        // Builds the hex command "00a400", then "00" if isEL or "0c" otherwise, then "02", then
        // the high and low bytes of id; isEL true with id 0x4D4D gives "00a40000024D4D".
        String strRequest = "00a400" + (isEL ? "00" : "0c") + "02" + String.format("%02X", (id >> 8 & 0xff)) + String.format("%02X", (id & 0xff));

        logger.info("Select:" + strRequest);
        APDUResponse response = icApi.transmit(BU.convertFromHex(strRequest));
        logger.info("Response:" + response);
        // Success is status 0x9000; only for id 0x4D4D is 0x6116 accepted too.
        if (response.getSW() == CompanyProcessor.APDU_OK || (id == 0x4D4D && response.getSW() == 0x6116)) {
            byte[] el = response.getData();
            logger.info("el: " + BU.toHexString(el));
            // only a marker of whether the card answered with data is returned
            return el != null ? "STRING" : null;
        }
        // Masking with 0xffff reports the status as its unsigned 16-bit value.
        throw new SelectExeption("sw=" + BU.toHex(response.getSW() & 0xffff));

    }

    private static String selectApp(IcApi icApi, Logger logger) throws CardReaderException, SelectExeption {
        // The commands are sent in order and each must return 0x9000; the first other status
        // aborts with that status and the later commands are not sent.
        String[] strRequest = {"00A40000023F00", "00A40000027D10", "00C000001C", "00A40000027D11", "00C000000B"};
        for (String str : strRequest) {
            logger.info("Select:" + str);
            APDUResponse response = icApi.transmit(BU.convertFromHex(str));
            if (response.getSW() != CompanyProcessor.APDU_OK) {
                throw new SelectExeption("sw=" + BU.toHex(response.getSW() & 0xffff));
            }
        }
        return "OK";
    }

    private static CompanyProcessor selectNaxElektrik(IcApi icApi, Logger logger) throws CardReaderException, SelectExeption {
        String strRequest = "80BE000104";
        logger.info("Select:" + strRequest);
        APDUResponse response = icApi.transmit(BU.convertFromHex(strRequest));
        logger.info("Response:" + response);
        if (response.getSW() == CompanyProcessor.APDU_OK) {
            byte[] responseData = response.getData();
            logger.info("data: " + BU.toHexString(responseData));

            // Response data is matched by comparing hex strings with the two known responses held
            // by NaxchivanPocessor, Elektrik first, then Qaz.
            if (BU.toHexString(NaxchivanPocessor.elektrikResponse).equals(BU.toHexString(responseData))) {
                logger.info("... ok. Naxchivan Elektrik application was selected");
                return new ElektrikPocessor(icApi);
            }

            if (BU.toHexString(NaxchivanPocessor.qazResponse).equals(BU.toHexString(responseData))) {
                logger.info("... ok. Naxchivan Qaz application was selected");
                return new QazPocessor(icApi);
            }
        }
        // Reached on a non-success status and also on a success status whose data matched neither
        // response, in which case the message shows the success status.
        throw new SelectExeption("sw=" + BU.toHex(response.getSW() & 0xffff));
    }

    /**
     * Checked and private, so it is always caught inside selectApplication and never reaches
     * callers.
     */
    private static final class SelectExeption extends Exception {
        public SelectExeption(String text) {
            super(text);
        }
    }
}
