package ru.torteza.input.model.field.checkbox;

import java.util.EnumMap;
import java.util.Map;

import ru.torteza.input.model.advanced.configuration.SoftwareType;
import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.IdentityField;

/**
 * A box with a text beside it; a required box must be checked. The help-off texts, per front end,
 * say why an unchecked required box stops the payment.
 */
public class CheckBoxField implements IdentityField {
    private final String id;
    private final String title;
    private final String text;
    private final String help;
    private final boolean required;
    private final EnumMap<SoftwareType, String> helpOff;

    public CheckBoxField(String id, String title, String text, String help, boolean required, EnumMap<SoftwareType, String> helpOff) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.help = help;
        this.required = required;
        this.helpOff = helpOff;
    }

    @Override
    public FieldType getType() {
        return FieldType.CheckBox;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getHelp() {
        return help;
    }

    public boolean isRequired() {
        return required;
    }

    public Map<SoftwareType, String> getHelpOff() {
        return helpOff;
    }
}
