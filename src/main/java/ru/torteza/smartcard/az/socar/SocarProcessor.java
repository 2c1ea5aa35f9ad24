/*
 * Abstract base for Socar card processors that reports the company name "az".
 */
package ru.torteza.smartcard.az.socar;

import ru.torteza.smartcard.az.BaseCompanyProcessor;

public abstract class SocarProcessor extends BaseCompanyProcessor{
    @Override
    public String getCompanyName() {
        return "az";
    }

}
