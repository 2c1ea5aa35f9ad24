/*
 * Contract for card application handlers: read and write take a string parameter map and return
 * Data, getCompanyName identifies the handler, and setLogger supplies logging.
 */
package ru.torteza.smartcard.az;

import java.util.Map;

import ru.torteza.hdwbridge.Logger;
import ru.torteza.input.model.Data;
import ru.torteza.input.model.advanced.actions.hdw.HardwareException;

public interface CompanyProcessor {

    /**
     * The cast is needed because 0x9000 exceeds Short.MAX_VALUE, so the constant keeps those 16
     * bits as a negative short.
     */
    short APDU_OK = (short)0x9000;

    String BAYLAN = "Baylan";
    String METLAB = "Metlab";
    String ELEKTROMED = "Elektromed";
    String ELEKTRIK = "Elektrik";
    String QAZ = "Qaz";
    String ASARSU = "azersu";
    String AZERIQAZ = "Azeriqaz";
    String SOCAR = "az";
    String NAXCHIVAN = "naxchivan";

    Data read(Map<String, String> data) throws HardwareException;

    Data write(Map<String, String> data) throws HardwareException;

    String getCompanyName();

    void setLogger(Logger logger);

}
