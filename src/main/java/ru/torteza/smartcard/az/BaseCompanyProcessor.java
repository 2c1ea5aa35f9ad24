/*
 * Common base for company processors, holding the logger that setLogger hands to subclasses.
 */
package ru.torteza.smartcard.az;

import ru.torteza.hdwbridge.Logger;

public abstract class BaseCompanyProcessor implements CompanyProcessor {

    protected Logger logger;

    @Override
    public void setLogger(Logger logger) {
        this.logger = logger;
    }
}
