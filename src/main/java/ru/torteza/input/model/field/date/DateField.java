package ru.torteza.input.model.field.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.IdentityField;

/**
 * A date, offered as today plus a day offset, selectable from "from" to "to" days around it;
 * shown and submitted in the field's format.
 */
public class DateField implements IdentityField {
    private final String id;
    private final String title;
    private final int offset;
    private final int from;
    private final int to;
    private final String format;

    public DateField(String id, String title, int offset, int from, int to, String format) {
        this.id = id;
        this.title = title;
        this.offset = offset;
        this.from = from;
        this.to = to;
        this.format = format;
    }

    @Override
    public FieldType getType() {
        return FieldType.Date;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Date getValue() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c.getTime();
    }

    /**
     * Days from the value to the first selectable date (e.g. -30).
     */
    public int getFrom() {
        return from;
    }

    /**
     * Days from the value to the last selectable date.
     */
    public int getTo() {
        return to;
    }

    public String getFormat() {
        return format;
    }

    public DateFormat getFormater() {
        return new SimpleDateFormat(format, Locale.US);
    }
}
