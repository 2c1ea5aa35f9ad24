package ru.torteza.pay.gui.pay.common;

import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;

/**
 * Told of every item a selector shows as chosen, the initial one included.
 */
public interface SelectorListener {

    void onSelect(SelectorField field, SelectorItem item);
}
