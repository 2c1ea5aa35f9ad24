package ru.torteza.pay.gui.mon.reports.transactions;

/**
 * What to do with a payment on the server: lock (op lock) or unlock (op unlock).
 */
public enum LockUnlockType {
    LOCK, UNLOCK
}
