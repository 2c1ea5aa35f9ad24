package ru.torteza.input.model.field;

import java.io.Serializable;
import java.util.List;

import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.field.text.TextField;

/**
 * The fields of one screen.
 */
public class FieldSequence implements Serializable {
    private final List<IdentityField> fields;

    public FieldSequence(List<IdentityField> fields) {
        this.fields = fields;
    }

    public List<IdentityField> getFields() {
        return fields;
    }

    /**
     * Fills ${key} placeholders in the default values of text and numeric fields from the
     * environment; a placeholder without a value throws and leaves the remaining fields as parsed.
     */
    public List<IdentityField> initFields(ModelEnvironment env) throws InitException {
        for (IdentityField f : fields) {
            if (f instanceof TextField) {
                TextField tf = (TextField) f;
                tf.setDefaultValue(env.resolve(tf.getDefaultValue()));
            }
        }
        return fields;
    }
}
