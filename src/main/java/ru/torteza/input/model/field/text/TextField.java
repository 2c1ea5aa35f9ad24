/*
 * A configurable text input, built with the no-argument constructor and then set up through
 * setters; NumericField extends it. It holds a filter, a modificator, an optional validator and
 * two formatters, one for display and one for submitted data, but applies none of them itself.
 * FieldSequence.initFields replaces the default value with its environment-resolved form. What
 * getDefaultValue returns therefore depends on whether that call has already run.
 */
package ru.torteza.input.model.field.text;

import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.IdentityField;

/**
 * A typed value. A null validator means no check; the formatters, the modificator and the filter
 * leave values unchanged until set.
 */
public class TextField implements IdentityField {
    private String id;
    private String title;
    private String help;
    private String defaultValue;
    private String prefix;
    private String postfix;
    /**
     * This is kept as a regex string and compiled by whoever uses it, not by the field.
     */
    private String failRegex;
    /**
     * This is 0 until set, and nothing in this class checks values against it.
     */
    private int maxLength;
    private boolean secure;
    private boolean readOnly;
    /**
     * This is null until set; the field builds no default keyboard.
     */
    private Keyboard keyboard;
    /**
     * Unlike the four members below, this has no pass-through default, so callers must test for
     * null before calling validate.
     */
    private Validator validator;
    /**
     * Identity defaults let format, modify and filter be called without null checks. The setters
     * accept null, and passing null would bring those checks back.
     */
    private Formatter viewFormatter = new VoidFormatter();
    private Formatter dataFormatter = new VoidFormatter();
    private Modificator modificator = new VoidModificator();
    private Filter filter = new VoidFilter();

    @Override
    public FieldType getType() {
        return FieldType.Letter;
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

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        // FieldSequence.initFields stores the resolved template here, replacing the value read
        // from the form.
        this.defaultValue = defaultValue;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPostfix() {
        return postfix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    /**
     * A regex that marks a value as wrong when it is found in it.
     */
    public String getFailRegex() {
        return failRegex;
    }

    public void setFailRegex(String failRegex) {
        this.failRegex = failRegex;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
    }

    public Validator getValidator() {
        return validator;
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    public Formatter getViewFormatter() {
        return viewFormatter;
    }

    public void setViewFormatter(Formatter viewFormatter) {
        this.viewFormatter = viewFormatter;
    }

    public Formatter getDataFormatter() {
        return dataFormatter;
    }

    public void setDataFormatter(Formatter dataFormatter) {
        this.dataFormatter = dataFormatter;
    }

    public Modificator getModificator() {
        return modificator;
    }

    public void setModificator(Modificator modificator) {
        this.modificator = modificator;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    @Override
    public String toString() {
        // For example, id "amount" gives "Letter:amount", or "Numeric:amount" for a NumericField,
        // because getType is overridden.
        return getType() + ":" + id;
    }
}
