package ru.torteza.pay.gui.pay.uni;

import org.dom4j.Element;

import java.util.List;

import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.numeric.NumericField;
import ru.torteza.parser.ParseException;

/**
 * Reads the fields of a layer of a universal form (dom4j) through FormHelper: the elements
 * text, numeric, selector and set, in their order; others are skipped. The numeric field that
 * changes the purchase sum (id "#sum") is remembered as the sum field.
 */
class XmlParser {

    private static NumericField sumField;

    private XmlParser() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * The last "#sum" numeric field read, or null.
     */
    static NumericField getSumField() {
        return sumField;
    }

    static void processLayer(Element layer, String formId, List<Field> fields) throws ParseException {
        for (Element e : (List<Element>) layer.elements()) {
            String name = e.getName();
            if ("text".equals(name)) {
                fields.add(FormHelper.loadTextField(e));
            } else if ("numeric".equals(name)) {
                NumericField nf = FormHelper.loadNumericField(e);
                if ("#sum".equals(nf.getId())) {
                    sumField = nf;
                }
                fields.add(nf);
            } else if ("selector".equals(name)) {
                fields.add(FormHelper.loadSelectorField(e, formId));
            } else if ("set".equals(name)) {
                fields.add(FormHelper.loadSetField(e));
            }
        }
    }
}
