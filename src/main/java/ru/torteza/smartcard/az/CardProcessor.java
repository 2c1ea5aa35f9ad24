/*
 * Entry point for smart-card read and write requests made through a card reader. execute logs the
 * call and dispatches on the function name to read or write, and process always goes to write.
 * read, write and getCardType each take the reader's IcApi and ask ProcessorFactory to probe the
 * card for a matching CompanyProcessor. read and write then hand the parameter map to that
 * processor. Failures surface as HardwareException, with other exceptions wrapped in one.
 */
package ru.torteza.smartcard.az;

import java.util.Map;

import ru.torteza.hdw.dev.crd.CardReader;
import ru.torteza.hdw.dev.crd.CardReaderException;
import ru.torteza.hdw.dev.crd.IcApi;
import ru.torteza.hdwbridge.HardwareException;
import ru.torteza.hdwbridge.Logger;
import ru.torteza.hdwbridge.sc.BaseSmartCardProcessor;
import ru.torteza.hdwbridge.sc.CardOperation;
import ru.torteza.input.model.Data;
import ru.torteza.io.utils.BU;

public class CardProcessor extends BaseSmartCardProcessor {

    public static final String ATTR_RECEIPT = "receipt";

    public static final String PARAM_EL = "el";

    public static final String TAG = "Card";

    public static final String CARD_NUMBER = "cardNumber";
    public static final String TOKEN = "token";
    public static final String REPEAT_PAYMENT = "repeat_payment";

    private Logger logger;

    /**
     * Only this constructor is public, so callers must supply the logger that every method below
     * writes to.
     */
    public CardProcessor(Logger logger) {
        this.logger = logger;
    }

    private CardProcessor() {
    }

    @Override
    public Data execute(CardReader cr, String func, Map<String, String> data) throws HardwareException {
        try {
            logger.info("CardProcessor");
            logger.info("    Version: " + getVersion());
            logger.info("    Cardreader: " + cr.getClass().getCanonicalName());
            logger.info("    Function  : " + func);
            logger.info("    Params    : " + data);


            // Function names match exactly and case-sensitively; a null or unknown func skips both
            // branches and reaches the final throw.
            if (READ.equals(func))
                return read(cr, data);

            if (WRITE.equals(func))
                return write(cr, data);

        } catch (Exception ex) {
            // Anything thrown above, including a HardwareException from read or write, is logged
            // and wrapped in a new HardwareException.
            logger.error("CardProcessor error " + ex);
            throw new HardwareException(ex);
        }

        throw new HardwareException("Not defined function: " + func);
    }

    public Data read(CardReader cr, Map<String, String> data) throws HardwareException {
        try {
            IcApi icApi = getIcApi(cr);
            logger.info("ATR: " + BU.toString(icApi.getATR()));

            // Selection sends commands to the card and returns the first application that answers;
            // the returned processor then gets this logger.
            CompanyProcessor companyProcessor = ProcessorFactory.selectApplication(icApi, logger);
            companyProcessor.setLogger(logger);

            logger.info("Select application: " + companyProcessor.getCompanyName());

            return companyProcessor.read(data);

        } catch (Exception ex) {
            throw new HardwareException(ex);
        }
    }

    public Data write(CardReader cr, Map<String, String> data) throws HardwareException {
        try {
            IcApi icApi = getIcApi(cr);

            CompanyProcessor companyProcessor = ProcessorFactory.selectApplication(icApi, logger);
            companyProcessor.setLogger(logger);

            logger.info("Select application: " + companyProcessor);

            return companyProcessor.write(data);

        } catch (Exception ex) {
            throw new HardwareException(ex);
        }
    }

    @Override
    public Data process(CardReader cr, CardOperation operation) throws HardwareException {
        // Every CardOperation is treated as a write, using only its parameter map.
        return write(cr, operation.getParams());
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    public String getCardType(CardReader cr) throws HardwareException {
        try {
            IcApi icApi = getIcApi(cr);
            // Runs the same card probing as read and write, so select commands still go to the
            // card; only the company name is used.
            CompanyProcessor companyProcessor = ProcessorFactory.selectApplication(icApi, logger);

            return companyProcessor.getCompanyName();

        } catch (Exception ex) {
            throw new HardwareException(ex);
        }
    }

    /**
     * A null IcApi from the reader becomes a HardwareException, so callers never receive null.
     */
    private IcApi getIcApi(CardReader cr) throws CardReaderException, HardwareException {
        IcApi icApi = cr.getIcApi();
        if (icApi == null) {
            throw new HardwareException("The device does not have IcApi");
        }
        return icApi;
    }

    public static final String CARD_TYPE = "#card-type";
    public static final String KEY_ID = "#key-id";
    public static final String KEY = "#key";
    public static final String DATA_READ = "data-from-card";
    public static final String DATA_WRITE = "data-to-card";
    public static final String SC_CARD_TYPE = "sc-card-type";

    public static final String READ = "read";
    public static final String WRITE = "write";

    private static final String VERSION = "1.1.0";
}
