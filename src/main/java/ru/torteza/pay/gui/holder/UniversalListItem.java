package ru.torteza.pay.gui.holder;

/**
 * One row of a mixed list. Type 0 is a data row holding an item; other types (section header,
 * total, ...) hold a ready text. The adapters use the type as the view type.
 */
public class UniversalListItem {

    private Object item;
    private String value;
    private int type;

    public UniversalListItem(Object item) {
        this.item = item;
        this.type = 0;
    }

    public UniversalListItem(String value, int type) {
        this.value = value;
        this.type = type;
    }

    public Object getItem() {
        return item;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
