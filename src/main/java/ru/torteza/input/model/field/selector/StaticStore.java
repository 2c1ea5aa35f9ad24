package ru.torteza.input.model.field.selector;

import java.io.Serializable;
import java.util.List;

/**
 * The items of a selector, as listed in the form.
 */
public class StaticStore implements Serializable {
    private final List<SelectorItem> items;

    public StaticStore(List<SelectorItem> items) {
        this.items = items;
    }

    public List<SelectorItem> getItems() {
        return items;
    }
}
