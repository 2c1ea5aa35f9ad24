package ru.torteza.input.model.field.selector;

import java.io.Serializable;
import java.util.Map;

import ru.torteza.input.model.Data;

/**
 * One choice of a selector. The custom data may hold "#sequence" (a SequenceCustomData with the
 * item's own fields) and "#redirect" (an Integer); the data holds the item's hidden values and
 * fixed sum. Items are equal when their text, text id, value, image and enable flag are.
 */
public class SelectorItem implements Serializable {
    private final String text;
    private final String textId;
    private final String value;
    private final String img;
    private final boolean enable;
    private Map<String, Object> customData;
    private Data data;

    public SelectorItem(String text, String textId, String value, String img, boolean enable) {
        this.text = text;
        this.textId = textId;
        this.value = value;
        this.img = img;
        this.enable = enable;
    }

    public String getTitle() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnable() {
        return enable;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    public void setCustomData(Map<String, Object> customData) {
        this.customData = customData;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectorItem)) {
            return false;
        }
        SelectorItem i = (SelectorItem) o;
        return enable == i.enable && eq(text, i.text) && eq(textId, i.textId) && eq(value, i.value) && eq(img, i.img);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (value == null ? 0 : value.hashCode()) * 31 + (text == null ? 0 : text.hashCode());
    }

    @Override
    public String toString() {
        return text + "=" + value;
    }
}
