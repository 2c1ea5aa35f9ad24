/*
 * Base for the card processors in this package: it fixes the company name and offers a helper that
 * spaces hex text into two-character groups.
 */
package ru.torteza.smartcard.az.asarsu;

import ru.torteza.smartcard.az.BaseCompanyProcessor;

public abstract class AsarsuProcessor extends BaseCompanyProcessor {

    @Override
    public String getCompanyName() {
        return "azersu";
    }

    protected String dataFormater(String string) {
        if (string != null && !string.isEmpty()) {
            // A space goes after every pair and the substring drops the final one, e.g. "A1B2C3"
            // becomes "A1 B2 C3 " and then "A1 B2 C3".
            String temp = string.replaceAll("(.{2})", "$1 ");
            return temp.substring(0, temp.length() - 1);
        }

        return "";
    }

}
