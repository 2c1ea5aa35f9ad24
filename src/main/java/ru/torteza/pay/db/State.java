/*
 * Short codes for payment server states and their substates. Main states are multiples of ten (NEW
 * 0, BLOCK 10, WRITE_OFF 20, PRED_PROCESSING 30, PROCESSING 40, SUCCESS 60, ENROLMENT 70, ERROR
 * 80, CORRECT 90), and small substate numbers are reused from group to group. A substate value
 * means something only together with its main state: 8 is NEW_PROVIDER_DELAYED under NEW and
 * ERROR_ANNUL under ERROR.
 */
package ru.torteza.pay.db;

public final class State {
    private State() {
    }

    public static final short NEW = 0;
    /**
     * NEW and NEW_RECORD share the value 0, so they cannot be told apart by value.
     */
    public static final short NEW_RECORD = 0;
    public static final short NEW_READY = 1;
    public static final short NEW_PROVIDER = 2;
    public static final short NEW_FRAUD = 3;
    public static final short NEW_FRAUD_PROCESS = 4;
    public static final short NEW_DELAYED = 7;
    public static final short NEW_PROVIDER_DELAYED = 8;
    public static final short NEW_EXTERNAL_DELAYED = 9;

    /**
     * Substates for BLOCK; BLOCK_READY is 0, like NEW.
     */
    public static final short BLOCK_READY = 0;
    public static final short BLOCK_FRAUD = 1;
    public static final short BLOCK_NOTES = 2;
    public static final short BLOCK_TERMINAL = 3;
    public static final short BLOCK_CHECKED = 9;
    public static final short BLOCK = 10;

    /**
     * The main state is 30 and its substates are 1 to 3.
     */
    public static final short PRED_PROCESSING = 30;
    public static final short PRED_PROCESSING_READY = 1;
    public static final short PRED_PROCESSING_PROCESS = 2;
    public static final short PRED_PROCESSING_UNKNOWN = 3;

    public static final short PROCESSING = 40;
    public static final short PROCESSING_READY = 1;
    public static final short PROCESSING_PROVIDER = 2;
    public static final short PROCESSING_RUN = 3;
    public static final short PROCESSING_ERROR = 4;
    public static final short PROCESSING_UNKNOWN = 5;
    public static final short PROCESSING_PICKED_UP = 6;
    public static final short PROCESSING_MONEY_BACK = 7;
    public static final short PROCESSING_ONLINE_WAITING = 8;
    public static final short PROCESSING_CONFIRM = 9;

    public static final short WRITE_OFF = 20;
    public static final short WRITE_OFF_READY = 1;
    public static final short WRITE_OFF_BULK = 2;
    public static final short WRITE_OFF_SINGLE = 3;
    public static final short WRITE_OFF_ERROR = 4;

    /**
     * SUCCESS pairs with substate SUB_SUCCESS 0.
     */
    public static final short CORRECT = 90;
    public static final short SUCCESS = 60;
    public static final short SUB_SUCCESS = 0;

    /**
     * These share values 5 to 7 with ERROR_PROVIDER, ERROR_CORRECT and ERROR_FINAL, so only the
     * main state stored with them tells them apart.
     */
    public static final short CANCEL_IN_PROCESS = 5;
    public static final short CANCEL_SUCCESS = 6;
    public static final short CANCEL_ERROR = 7;

    /**
     * ERROR pairs with the ERROR_ substates below; CancelPaymentTask writes ERROR with
     * ERROR_ANNUL.
     */
    public static final short ERROR = 80;

    public static final short ERROR_ANNUL = 8;

    public static final short ERROR_CORRECT = 6;

    public static final short ERROR_FINAL = 7;

    public static final short ERROR_MONEY = 4;

    public static final short ERROR_PROVIDER = 5;

    /**
     * Отменена пользователем
     */
    public static final short ERROR_CANCEL_BY_USER = 1;
    /**
     * Отменена Дилером
     */
    public static final short ERROR_CANCEL_BY_DEALER = 2;
    /**
     * Отменена Саппортом
     */
    public static final short ERROR_CANCEL_BY_SUPPORT = 3;

    public static final short ERROR_MONEY_BACK = 9;

    /**
     * зарегистрировать платеж
     */
    public static final short ENROLMENT = 70;

    /**
     * платеж готов к регистрации
     */
    public static final short ENROLMENT_READY = 1;

    /**
     * платеж в процессе регистрации
     */
    public static final short ENROLMENT_RUN = 2;
}
