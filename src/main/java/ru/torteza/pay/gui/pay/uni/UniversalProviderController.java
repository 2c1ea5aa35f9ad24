/*
 * Builds and holds the field list of a provider payment form and turns it into Android views. A
 * form comes either from the store's form for a menu item's code or from a bundled registration
 * XML asset, and its fields are appended to the model's form list. initSelectors then records a
 * default item for every selector, including selectors nested in item sub-sequences.
 * refill/fillLayout then walks the list, creating a title TextView and an input component for each
 * field and recursing into the sub-sequence of each selector's current item. The model is shared
 * with the view through IUniversalProviderView calls and survives recreation through the
 * saved-state bundle.
 */
package ru.torteza.pay.gui.pay.uni;

import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.TransactionSum;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.ScreenSequence;
import ru.torteza.input.model.field.checkbox.CheckBoxField;
import ru.torteza.input.model.field.date.DateField;
import ru.torteza.input.model.field.numeric.NumericField;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.field.selector.custom.SequenceCustomData;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.parser.uni.FormNotFoundException;
import ru.torteza.parser.uni.FormParser;
import ru.torteza.parser.uni.FormStore;
import ru.torteza.parser.uni.v2.FormParserW3C;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.pay.common.CheckBoxFieldComponent;
import ru.torteza.pay.gui.pay.common.Component;
import ru.torteza.pay.gui.pay.common.DateFieldComponent;
import ru.torteza.pay.gui.pay.common.InputSetField;
import ru.torteza.pay.gui.pay.common.NumericFieldComponent;
import ru.torteza.pay.gui.pay.common.SelectorComponent;
import ru.torteza.pay.gui.pay.common.SelectorListener;
import ru.torteza.pay.gui.pay.common.SetFieldComponent;
import ru.torteza.pay.gui.pay.common.TextFieldComponent;

import slat.model.MenuItem;

public class UniversalProviderController {
    private UniversalProviderModel model;
    private IUniversalProviderView view;
    /**
     * Asset base names for the two registration forms; each is opened as utility/<name>.xml.
     */
    private static final String FORM_REGISTRATION_TOTAL = "registration-total";
    private static final String FORM_REGISTRATION_SIMPLE = "registration-simple";
    /**
     * Key in a SelectorItem's custom data under which a nested field sequence is stored.
     */
    private static final String SEQUENCE = "#sequence";


    /**
     * Restores the model from the bundle when it holds one under UNIVERSAL_PROVIDER_MODEL,
     * otherwise starts with an empty form, no selector choices and no sum.
     */
    public UniversalProviderController(Bundle savedInstanceState, IUniversalProviderView view){
        this.view = view;
        if(savedInstanceState == null || !savedInstanceState.containsKey(UniversalProviderModel.UNIVERSAL_PROVIDER_MODEL)) {
            model = new UniversalProviderModel();
        }else{
            model = savedInstanceState.getParcelable(UniversalProviderModel.UNIVERSAL_PROVIDER_MODEL);
        }
    }

    /**
     * Stores the whole model (fields, chosen items and sum) so the constructor can restore it; a
     * null bundle is ignored.
     */
    public void onSaveInstanceState(Bundle outState) {
        if(outState != null) {
            outState.putParcelable(UniversalProviderModel.UNIVERSAL_PROVIDER_MODEL, model);
        }
    }

    /**
     * Appends to the model first an InputSetField wrapper for each of the sequence's own input
     * elements, then the fields of each screen in order. The menu code passes through a string
     * into a Short, so a code outside -32768..32767 throws NumberFormatException.
     */
    public void initUniversalForm(MenuItem menuItem, FormStore formStore) throws FormNotFoundException {
        ScreenSequence screenSequence = formStore.getForm(Short.valueOf(Integer.toString(menuItem.getCode())), null).getScreenSequence();
        for(InputElement ie : screenSequence.getFields()){
            model.getForm().add(new InputSetField(ie));
        }
        // Every screen is initialised with the same environment, built on an empty payer state
        // map.
        Map<String, String> payerState = new HashMap<String, String>();
        ModelEnvironment modelEnv = new ModelEnvironment(payerState,"CUR",1.0,null);
        List<ScreenDescription> screens = screenSequence.getScreens();
        for(ScreenDescription screen : screens){
            List<IdentityField> fields;
            try {
                fields = screen.getSequence().initFields(modelEnv);
            } catch (InitException e) {
                Logger.e("ERROR on init fields", e);
                fields = screen.getSequence().getFields();
            }
            model.getForm().addAll(fields);
        }
        Logger.i("Fields: " + model.getForm());
    }

    /**
     * Loads a registration form from the app assets: regType "0" selects the total form, and any
     * other value, null included, selects the simple one. Unlike initUniversalForm, the screen
     * fields are added without init.
     */
    public void initRegistrationForm(BaseApplication context, String regType) throws FormNotFoundException, IOException, ru.torteza.parser.ParseException {
        FormParser formParser = new FormParserW3C();
        if ("0".equals(regType)) {
            for (ScreenDescription screen : formParser.getForm(context.getAssets().open("utility/" + UniversalProviderController.FORM_REGISTRATION_TOTAL + ".xml"), "0", new File("")).getScreenSequence().getScreens()) {
                model.getForm().addAll(screen.getSequence().getFields());
            }
        } else {
            for (ScreenDescription screen : formParser.getForm(context.getAssets().open("utility/" + UniversalProviderController.FORM_REGISTRATION_SIMPLE + ".xml") ,"0", new File("")).getScreenSequence().getScreens()) {
                model.getForm().addAll(screen.getSequence().getFields());
            }
        }
        Logger.i("Fields: " + model.getForm());
    }

    /**
     * Rebuilds the view from the model; components registered earlier are dropped first, so the
     * view's component list holds only the newly created ones.
     */
    public void refill(BaseFragmentActivity activity, SelectorListener listener) {
        view.resetComponent();
        fillLayout(model.getForm(), activity, listener);
    }

    /**
     * Each field gets a title TextView, added even when it stays empty (input sets and unknown
     * fields), then its component if one was built. Text and selector fields are told apart by
     * getType, the rest by instanceof, so the order of the branches matters. A selector component
     * starts at the item stored in model.getItems(), which initSelectors must have filled, and the
     * fields of that item's sub-sequence are laid out right after it, recursively.
     */
    private void fillLayout(List<IdentityField> f, BaseFragmentActivity activity, SelectorListener listener) {
        Logger.i("Start fill layer...");
        for(Field i : f) {
            Component cmp = null;
            TextView tf = new TextView(activity);
            List<IdentityField> ss = null;
            if(i.getType() == FieldType.Letter) {
                TextField field = ((TextField) i);
                tf.setText(field.getTitle());
                cmp = new TextFieldComponent(activity, field);
            } else if(i.getType() == FieldType.Selector) {
                SelectorField field = ((SelectorField) i);
                tf.setText(field.getTitle());
                SelectorItem si = model.getItems().get(field);
                cmp = new SelectorComponent(activity, field, si, listener);
                ss = getSubSequence(si);
            }else if (i instanceof InputSetField) {
                InputSetField field = (InputSetField) i;
                if(field.getInputElement() != null) {
                    cmp = new SetFieldComponent(activity, field.getInputElement());
                }
            } else if (i instanceof NumericField) {
                NumericField field = (NumericField) i;
                tf.setText(field.getTitle());
                cmp = new NumericFieldComponent(activity, field);
            } else if (i instanceof CheckBoxField) {
                CheckBoxField field = (CheckBoxField) i;
                tf.setText(field.getTitle());
                cmp = new CheckBoxFieldComponent(activity, field);
            } else if (i instanceof DateField) {
                DateField field = (DateField) i;
                tf.setText(field.getTitle());
                cmp = new DateFieldComponent(activity, field);

            } else {
                Logger.i("Unknown field: " + i);
            }
            view.addView(tf);
            if(cmp != null) {
                view.addView(cmp.getRoot());
                view.addComponent(cmp);
            }
            if(ss != null) {
                fillLayout(ss, activity, listener);
            }
        }
    }

    public void initSelectors(){
        initSelectors(model.getForm());
    }

    public void updateSum(TransactionSum sum) {
        model.setSum(sum);
    }

    public TransactionSum getSum() {
        return model.getSum();
    }

    /**
     * Records the chosen item for a selector and returns the one it replaces, or null if the
     * selector had none.
     */
    public SelectorItem putItem(SelectorField sf, SelectorItem item) {
        return model.getItems().put(sf, item);
    }

    /**
     * Stores a starting item for each selector in the list. getSelectedIndex is 1-based: a value
     * of 3 picks items.get(2), while null, 0 or a negative value falls back to the first item; a
     * selector with no items makes get(0) throw. Sub-sequences of every item, not only the chosen
     * one, are visited, so a later switch to any item finds its nested selectors already set.
     */
    private void initSelectors(List<IdentityField> parent) {
        for(IdentityField baseField : parent) {
            if(baseField.getType() == FieldType.Selector) {
                SelectorField sf = ((SelectorField) baseField);
                int i = 0;
                if(sf.getSelectedIndex() != null && sf.getSelectedIndex() -1 >=0){
                    i = sf.getSelectedIndex() -1;
                }
                model.getItems().put(sf, sf.getItems().get(i));
                for(SelectorItem si : sf.getItems()) {
                    List<IdentityField> ss = getSubSequence(si);
                    if(ss != null) {
                        initSelectors(ss);
                    }
                }
            }
        }
    }

    /**
     * Returns the fields nested under an item, or null when its custom data has no #sequence
     * entry. A SequenceCustomData value is flattened into one list of every screen's fields in
     * screen order; if that fails, the stored value itself is returned as the list.
     */
    public static List<IdentityField> getSubSequence(SelectorItem selectorItem) {
        Map<String, Object> customData = selectorItem.getCustomData();
        if(customData != null && customData.get(UniversalProviderController.SEQUENCE) != null) {
            try {
                SequenceCustomData sequenceCustomData = (SequenceCustomData) customData.get(UniversalProviderController.SEQUENCE);
                List<ScreenDescription> screens = sequenceCustomData.getScreenSequence().getScreens();
                List<IdentityField> activeFields = new LinkedList<IdentityField>();
                for(ScreenDescription screen : screens) {
                    activeFields.addAll(screen.getSequence().getFields());
                }
                return activeFields;
            } catch(Exception ex) {
                Logger.e("Get sub sequence exception", ex);
                try {
                    return (List<IdentityField>) customData.get(UniversalProviderController.SEQUENCE);
                } catch(ClassCastException ex1) {
                    Logger.e("Get sub sequence ClassCastException", ex1);
                }
            }
        }
        return null;
    }
}
