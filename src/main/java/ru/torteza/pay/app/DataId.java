/*
 * Defines the fixed string keys under which settings are written and read: the PIN and its lockout
 * counters, update and storage periods, printer choice, login data, display options and several
 * counters. Keeping every key here lets each writer and reader of a setting share one spelling,
 * and all the values shown are distinct, so no two constants address the same entry.
 */
package ru.torteza.pay.app;

/**
 * Индитификаторы для значений настроечных параметров, таких как пин, тайм-аут
 */

public class DataId {
    /**
     * Throwing here, instead of only hiding the constructor, also makes a reflective call fail, so
     * the class can only ever act as a holder of constants.
     */
    private DataId() {
        throw new IllegalAccessError("Utility class");
    }

    public static final String PREF_KEY_PIN = "pin";
    public static final String PREF_KEY_UPDATE_PERIOD = "update_period";
    public static final String PREF_KEY_STORAGE_TIME = "storage_time";
    /**
     * The PIN try count, lock flag and lock count are kept under separate keys, so each counter
     * can be read and reset on its own.
     */
    public static final String PREF_KEY_PIN_TRY_COUNT = "pin_try_count";
    public static final String PREF_KEY_PIN_LOCK = "pin_lock";
    public static final String PREF_KEY_PIN_LOCK_COUNT = "pin_lock_count";
    public static final String PREF_KEY_ENCASH_PIN_TRY_COUNT = "pin_encash_try_count";
    public static final String PREF_KEY_ENCASH_PIN_LOCK_TIME = "pin_encash_lock_time";
    public static final String PREF_KEY_BALANCE = "balance";
    /**
     * The constant name and its key text differ ("update_time"); when tracing stored data, search
     * for the string value rather than the constant name.
     */
    public static final String PREF_KEY_LAST_UPDATE_TIME = "update_time";
    public static final String PREF_KEY_TO_PRINT = "to_print";
    public static final String PREF_KEY_LOCK_SCREEN = "screen_lock";
    public static final String PREF_KEY_PRINTER_NAME = "printer_name";
    public static final String PREF_KEY_PRINTER_ADDRESS = "printer_address";
    public static final String PREF_KEY_PRINTER_DRIVER = "printer_driver";
    public static final String PREF_KEY_AUTO_UPDATE = "auto_update";
    public static final String PREF_KEY_PAYMENTS_REPEAT = "payments_repeat";
    public static final String PREF_KEY_SHOW_ADDRESS = "show_address";
    public static final String PREF_KEY_SHOW_MODEM = "show_modem";
    public static final String PREF_SHOW_SUBAGENT = "show_subagent";
    public static final String PREF_KEY_LOGIN = "login";
    public static final String PREF_KEY_PASS = "password";
    public static final String PREF_KEY_CAN_USE = "can_use";
    public static final String PREF_KEY_PRINTER_SHOW_CHECK = "printer_check";
    public static final String PREF_KEY_LANGUAGE = "language";
    public static final String PREF_KEY_SKIP_PIN = "skip_pin";
    public static final String PREF_KEY_OVERDRAFT = "overdraft";
    public static final String PREF_KEY_THEME = "theme";
    public static final String PREF_KEY_SUM_THRESHOLD = "sum_threshold";
    /**
     * The key text is "font_size" even though the constant speaks of scale; the value stored under
     * it is the one Constants.DEF_FONT_SCALE defaults to 1.0.
     */
    public static final String PREF_KEY_FONT_SCALE = "font_size";
    /**
     * Keys from here on lack the PREF_KEY_ prefix but are plain key strings just like those above.
     */
    public static final String TIME_PIN = "time_pin";
    public static final String PAY_COUNTER = "pay_counter";
    public static final String REGISTRATION_PIN = "registration_pin";
    public static final String REFERENCES_VERSION = "ref_version";
    public static final String DATE_TOKEN_TO = "date_token_to";

    public static final String PREF_UPDATE_DIR = "update_dir";
    public static final String ENTRY_AVATAR_PALSE = "avatar";

    // id для Logger'а
    public static final String LOGGER_ID = "info";
}
