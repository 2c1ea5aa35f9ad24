package slat.model;

import java.io.Serializable;

/**
 * Texts of a payment source in one language (PaymentSources.locales); the app reads none of them.
 */
public class PaymentSourceLocale implements Serializable {

    static final long serialVersionUID = 1L;
}
