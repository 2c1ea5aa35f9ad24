package ru.torteza.pay.update.filter;

import ru.torteza.pay.update.updater.UpdateItem;

/**
 * Decides which files of list.xml an update may fetch.
 */
public interface Filter {

    boolean isAllow(UpdateItem item);
}
