/*
 * Builds a scrollable form from the screen's field sequence and gathers its values on Next. init
 * turns the data's InputElements into a map of key to original value and lets the sequence init
 * its fields against it. Each numeric or text field is then wrapped in a Component and kept in
 * display order. next validates every component and merges what they extract into one "next"
 * action. init must run before getView or next.
 */
package ru.torteza.pay.gui.pay.adv.screen;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.numeric.NumericField;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.pay.common.Component;
import ru.torteza.pay.gui.pay.common.NumericFieldComponent;
import ru.torteza.pay.gui.pay.common.TextFieldComponent;

/**
 * Text and numeric inputs of a digital or letter screen. A value already in the data under a
 * field's id is shown again; ${key} in defaults is filled from the data. Next checks every input
 * and runs "next" with the values entered.
 */
abstract class InputScreen extends BaseScreen {

    private final boolean digital;
    private ScrollView scrollView;
    private List<Component> components = new LinkedList<>();

    InputScreen(Activity activity, ScreenListener listener, boolean digital) {
        super(activity, listener);
        this.digital = digital;
    }

    @Override
    public void init(ScreenDescription sd, Map<String, Object> data) throws InitException {
        // The original value of each element, not its shown value, feeds the field init.
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (e.getValue() instanceof InputElement) {
                values.put(e.getKey(), ((InputElement) e.getValue()).getOriginalValue());
            }
        }
        List<IdentityField> fields;
        // If init fails, the error is logged and the sequence's fields are shown without that
        // init, so the screen still opens.
        try {
            fields = sd.getSequence().initFields(new ModelEnvironment(values, "CUR", 1.0, null));
        } catch (InitException ex) {
            Logger.e("ERROR on init fields", ex);
            fields = sd.getSequence().getFields();
        }

        LinearLayout layout = createLayout(sd.getTitle());
        for (IdentityField f : fields) {
            Component cmp;
            if (f instanceof NumericField) {
                cmp = new NumericFieldComponent(activity, (NumericField) f);
            } else if (f instanceof TextField) {
                cmp = new TextFieldComponent(activity, (TextField) f);
                EditText et = (EditText) cmp.getView();
                // a digital screen asks for digits whatever the field's keyboard
                if (digital && (et.getInputType() & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_NUMBER) {
                    // Replaces the text class and its flags with the number class. A secure field
                    // keeps its hiding as a numeric password.
                    et.setInputType(InputType.TYPE_CLASS_NUMBER
                            | (((TextField) f).isSecure() ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
                }
            } else {
                Logger.i("Field is not shown on an input screen: " + f);
                continue;
            }
            // A value stored under the field's id overrides the default the component set.
            Object old = data.get(f.getId());
            if (old instanceof InputElement) {
                ((EditText) cmp.getView()).setText(((InputElement) old).getValue());
            }
            TextView title = new TextView(activity);
            title.setText(((TextField) f).getTitle());
            layout.addView(title);
            // getRoot brings the prefix and postfix wrapper when there is one. getView stays the
            // EditText that is used for text and focus.
            layout.addView(cmp.getRoot());
            components.add(cmp);
        }
        scrollView = new ScrollView(activity);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 100));
        scrollView.addView(layout);
    }

    @Override
    public View getView() {
        return scrollView;
    }

    @Override
    public void next() {
        View focus = null;
        // backwards, so the focus ends on the first wrong input
        for (int i = components.size() - 1; i >= 0; i--) {
            // Every component is validated, not only up to the first failure, so each wrong input
            // shows its error. For example, with inputs 0 and 2 wrong, focus is set to 2 and then
            // to 0.
            if (!components.get(i).validate()) {
                focus = components.get(i).getView();
            }
        }
        if (focus != null) {
            focus.requestFocus();
            return;
        }
        Map<String, Object> values = new HashMap<>();
        for (Component cmp : components) {
            // A later component overwrites an earlier one that extracts the same key.
            values.putAll(cmp.extractValue());
        }
        listener.onAction("next", values);
    }
}
