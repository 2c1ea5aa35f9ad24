/*
 * Wraps a TextField in an EditText, placed inside a horizontal row when there is a prefix or
 * postfix. The constructor takes the view id, input type, filters, default text and enabled state
 * from the field. validate and extractValue both read the text through getValue, so the
 * modificator applies both when checking and when submitting. Only extractValue then applies the
 * data formatter.
 */
package ru.torteza.pay.gui.pay.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.text.Keyboard;
import ru.torteza.input.model.field.text.KeyboardCase;
import ru.torteza.input.model.field.text.KeyboardType;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;

/**
 * Text input of a TextField. The field's filter cuts what is typed, its keyboard picks the input
 * type, prefix and postfix are shown around the input. The entered text goes through the field's
 * modificator before it is checked (fail regex, validator) and through its data formatter when it
 * is submitted.
 */
public class TextFieldComponent implements Component {

    private TextField field;
    private EditText editText;
    private View root;

    public TextFieldComponent(Context context, TextField field) {
        this.field = field;

        Logger.i("> Create TextFieldComponent: " + field);

        editText = new EditText(context);
        // The view id is derived from the hash of the field id, so fields with equal ids get equal
        // view ids.
        editText.setId(field.getId().hashCode());
        editText.setMaxLines(1);
        editText.setInputType(getInputType(field.getKeyboard(), field.isSecure()));
        if (field.getMaxLength() > 0) {
            // Android applies the filters in array order: FieldFilter first, then the length limit
            // on its output.
            editText.setFilters(new InputFilter[]{new FieldFilter(), new InputFilter.LengthFilter(field.getMaxLength())});
        } else {
            editText.setFilters(new InputFilter[]{new FieldFilter()});
        }
        if (field.getDefaultValue() != null) {
            // The text is set after the filters, so the default also passes through them and can
            // be cut to the maximum length.
            editText.setText(field.getDefaultValue());
        }
        // A read-only field shows its value but cannot be edited. validate and extractValue still
        // handle it.
        editText.setEnabled(!field.isReadOnly());

        // Without a prefix or postfix the EditText itself is the root. Otherwise it takes the
        // width left between the two texts (width 0, weight 1).
        if (TextUtils.isEmpty(field.getPrefix()) && TextUtils.isEmpty(field.getPostfix())) {
            root = editText;
        } else {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            addText(layout, field.getPrefix());
            layout.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            addText(layout, field.getPostfix());
            root = layout;
        }
    }

    private static void addText(LinearLayout layout, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView tv = new TextView(layout.getContext());
            tv.setText(text);
            layout.addView(tv);
        }
    }

    private static int getInputType(Keyboard keyboard, boolean secure) {
        int type;
        if (keyboard != null && keyboard.getType() == KeyboardType.Digital) {
            type = InputType.TYPE_CLASS_NUMBER;
            // A Digital keyboard with extra '.' and secure set gives TYPE_CLASS_NUMBER |
            // TYPE_NUMBER_FLAG_DECIMAL | TYPE_NUMBER_VARIATION_PASSWORD.
            if (keyboard.getExtra() != null && keyboard.getExtra() == '.') {
                type |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
            if (secure) {
                type |= InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            }
        } else {
            // A null keyboard or any type other than Digital gives a text input. An Upper case
            // adds capital letters.
            type = InputType.TYPE_CLASS_TEXT;
            if (keyboard != null && keyboard.getCase() == KeyboardCase.Upper) {
                type |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            }
            if (secure) {
                type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        }
        return type;
    }

    /**
     * The entered text after the field's modificator.
     */
    private String getValue() {
        return field.getModificator().modify(editText.getText().toString());
    }

    @Override
    public boolean validate() {
        // Clears the previous error first, so a corrected value loses its mark.
        editText.setError(null);
        String value = getValue();
        boolean res = true;
        // The fail regex is searched anywhere in the value (find, not matches). A hit fails
        // without asking the validator, so the validator runs only when there is no fail regex or
        // it does not hit. For example, "[^0-9]" on "12a" fails.
        if (!TextUtils.isEmpty(field.getFailRegex()) && Pattern.compile(field.getFailRegex()).matcher(value).find()) {
            res = false;
        } else if (field.getValidator() != null) {
            res = field.getValidator().validate(value);
        }
        if (!res) {
            String helpText = field.getHelp() != null ? field.getHelp() : "";
            // The help text, or an empty string, is the first format argument of the error
            // message.
            editText.setError(MessageFormat.format(editText.getContext().getString(R.string.prov_uni_value_error), helpText));
        }
        return res;
    }

    @Override
    public View getView() {
        return editText;
    }

    @Override
    public View getRoot() {
        return root;
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public String getId() {
        return field.getId();
    }

    @Override
    public Map<String, InputElement> extractValue() {
        // The data formatter works on the modified text. The map holds a single entry under the
        // field id, with the field title as its key title.
        String value = field.getDataFormatter().format(getValue());
        Map<String, InputElement> resultList = new HashMap<>();
        resultList.put(field.getId(), new InputElement(field.getId(), field.getTitle(), value));
        return resultList;
    }

    /**
     * Applies the field's filter to what is typed.
     */
    private class FieldFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // start to end in source is the text being inserted or replaced.
            String typed = source.subSequence(start, end).toString();
            String filtered = field.getFilter().filter(typed);
            // Returning null tells Android to keep the inserted text unchanged. Otherwise the
            // filtered text takes its place, so a filter that drops letters turns typed "a1" into
            // "1".
            return typed.equals(filtered) ? null : filtered;
        }
    }
}
