/*
 * A selector field set up through setters after construction. Its items come from an optional
 * static store. Identity rests on the id alone, so two selectors with the same id but different
 * titles or items compare equal.
 */
package ru.torteza.input.model.field.selector;

import java.util.Collections;
import java.util.List;

import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.IdentityField;

/**
 * A choice among items. Selectors are equal when their ids are, so one survives serialization as
 * a map key.
 */
public class SelectorField implements IdentityField {
    private String id;
    private String title;
    private String help;
    private Integer selectedIndex;
    private StaticStore store;

    @Override
    public FieldType getType() {
        return FieldType.Selector;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    /**
     * The preselected item, counted from 1; null when none is.
     */
    public Integer getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(Integer selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setStore(StaticStore store) {
        this.store = store;
    }

    public List<SelectorItem> getItems() {
        // With no store set, this returns an immutable empty list, so callers get no null.
        // Otherwise it returns the store's own list.
        return store == null ? Collections.<SelectorItem>emptyList() : store.getItems();
    }

    @Override
    public boolean equals(Object o) {
        // A null id equals only another null id. Title, help, selection and items play no part in
        // equality.
        return o instanceof SelectorField && (id == null ? ((SelectorField) o).id == null : id.equals(((SelectorField) o).id));
    }

    @Override
    public int hashCode() {
        // Hashes only the id, with 0 for a null id, so it stays consistent with equals.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // For example, id "bank" with one item whose text is a and value is 1 gives
        // "Selector:bank[a=1]".
        return getType() + ":" + id + getItems();
    }
}
