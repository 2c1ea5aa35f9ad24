/*
 * Exercises the universal form parser and the field types it builds. It covers whole sample forms
 * from the store, XML snippets parsed into a single screen, default filling from an environment,
 * serialization, keyboard strings, and the validators, formatters and modificators used by text
 * fields. Helpers wrap a snippet in a form with one screen and return that screen's fields, so
 * each check reads the parsed objects directly.
 */
package ru.torteza.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ru.torteza.input.model.Form;
import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.advanced.configuration.SoftwareType;
import ru.torteza.input.model.field.FieldSequence;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.ScreenSequence;
import ru.torteza.input.model.field.checkbox.CheckBoxField;
import ru.torteza.input.model.field.date.DateField;
import ru.torteza.input.model.field.numeric.NumericField;
import ru.torteza.input.model.field.numeric.Range;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.field.selector.custom.SequenceCustomData;
import ru.torteza.input.model.field.text.Keyboard;
import ru.torteza.input.model.field.text.KeyboardCase;
import ru.torteza.input.model.field.text.KeyboardType;
import ru.torteza.input.model.field.text.NumericRangeValidator;
import ru.torteza.input.model.field.text.RegexFormatter;
import ru.torteza.input.model.field.text.RegexModificator;
import ru.torteza.input.model.field.text.RegexModificatorRule;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.field.text.Validator;
import ru.torteza.parser.uni.FormNotFoundException;
import ru.torteza.parser.uni.FormStore;
import ru.torteza.parser.uni.v2.FormParserW3C;

public class FormParserW3CTest {
    private static final FormStore STORE = new FormStore(new File("stubs/data/update/forms/universal"), new File(""));

    private static List<IdentityField> fields(String xml) throws Exception {
        // The snippet becomes the only screen of a form parsed with id "0"; its fields come back
        // in document order.
        Form form = new FormParserW3C().getForm(new ByteArrayInputStream(("<form><screen>" + xml + "</screen></form>").getBytes("UTF-8")), "0", new File(""));
        return form.getScreenSequence().getScreens().get(0).getSequence().getFields();
    }

    private static Keyboard keyboard(String attrs) throws Exception {
        // max-len is given because a text field without it fails to parse; attrs then add the
        // keyboard settings under test.
        return ((TextField) fields("<text name='t' max-len='5' " + attrs + "/>").get(0)).getKeyboard();
    }

    @Test
    public void sampleFormGivesItsScreensAndFields() throws Exception {
        ScreenSequence seq = STORE.getForm((short) 301, null).getScreenSequence();
        assertEquals("form-version", seq.getFields().get(0).getKey());
        assertEquals(1, seq.getScreens().size());
        assertEquals("Home internet", seq.getScreens().get(0).getTitle());
        List<IdentityField> f = seq.getScreens().get(0).getSequence().getFields();
        // Five fields in order: text, selector, numeric, checkbox and date, which the casts below
        // rely on.
        assertEquals(5, f.size());

        TextField id1 = (TextField) f.get(0);
        assertEquals("id1", id1.getId());
        assertEquals(10, id1.getMaxLength());
        assertEquals(KeyboardType.Digital, id1.getKeyboard().getType());
        assertEquals("<html>The <b>10 digits</b> of the contract", id1.getHelp());
        // The validator needs exactly ten digits, so the nine-digit value fails.
        assertTrue(id1.getValidator().validate("0123456789"));
        assertFalse(id1.getValidator().validate("012345678"));
        // The view formatter groups digits as far as they go, so "0123456" gives "012-345-6". The
        // data formatter keeps the raw digits, and the modificator strips the dash and the space.
        assertEquals("012-345-6", id1.getViewFormatter().format("0123456"));
        assertEquals("0123456", id1.getDataFormatter().format("0123456"));
        assertEquals("012345", id1.getModificator().modify("012-34 5"));

        SelectorField tariff = (SelectorField) f.get(1);
        assertEquals(3, tariff.getItems().size());
        // No item is preselected. The first item has a sum and no sub-sequence; the second carries
        // a sum, elements and a nested screen sequence under "#sequence"; the third has no sum.
        assertNull(tariff.getSelectedIndex());
        SelectorItem basic = tariff.getItems().get(0);
        assertEquals(1000, basic.getData().getSum().getSum());
        assertFalse(basic.getCustomData().containsKey("#sequence"));
        SelectorItem premium = tariff.getItems().get(1);
        assertEquals(2550, premium.getData().getSum().getSum());
        assertEquals("tv", premium.getData().getElements().get(0).getKey());
        ScreenSequence sub = ((SequenceCustomData) premium.getCustomData().get("#sequence")).getScreenSequence();
        assertEquals("email", sub.getScreens().get(0).getSequence().getFields().get(0).getId());
        assertNull(tariff.getItems().get(2).getData().getSum());

        NumericField months = (NumericField) f.get(2);
        assertTrue(months.getValidator().validate("12"));
        assertFalse(months.getValidator().validate("13"));
        CheckBoxField agree = (CheckBoxField) f.get(3);
        assertTrue(agree.isRequired());
        assertEquals("Accept the terms to pay", agree.getHelpOff().get(SoftwareType.Any));
        DateField start = (DateField) f.get(4);
        assertEquals(30, start.getTo());
        // The date formatter writes day.month.year, so 1 February 2024 becomes "01.02.2024".
        assertEquals("01.02.2024", start.getFormater().format(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2024-02-01")));
        // change-sumpurchase replaces the field's own name "s" with the id "#sum".
        assertEquals("#sum", fields("<numeric name='s' change-sumpurchase='true' min='1' max='2'/>").get(0).getId());
    }

    @Test
    public void parsedFieldsSurviveSerializationAndSelectorsStayEqual() throws Exception {
        List<IdentityField> f = STORE.getForm((short) 301, null).getScreenSequence().getScreens().get(0).getSequence().getFields();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new LinkedList<>(f));
        }
        List<?> copy = (List<?>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        Map<SelectorField, SelectorItem> items = new HashMap<>();
        items.put((SelectorField) f.get(1), ((SelectorField) f.get(1)).getItems().get(1));
        // Looking up the deserialized selector finds the entry stored under the original. So
        // selector equality and hash code follow content rather than identity, and the copied item
        // equals the original.
        assertEquals(((SelectorField) f.get(1)).getItems().get(1), items.get((SelectorField) copy.get(1)));
        assertEquals("012-3", ((TextField) copy.get(0)).getViewFormatter().format("0123"));
    }

    @Test
    public void initFieldsFillsDefaultsFromTheEnvironment() throws Exception {
        List<IdentityField> f = fields("<text name='a' max-len='9' default='${acc}-${point}'/><numeric name='n' min='0' max='9' default='${n}'/>");
        FieldSequence seq = new FieldSequence(f);
        Map<String, String> payer = new HashMap<>();
        payer.put("acc", "123");
        try {
            // The payer map has acc, but there are no point parameters, so ${point} cannot be
            // filled and InitException is thrown.
            seq.initFields(new ModelEnvironment(payer, "CUR", 1.0, null));
            fail("no value for ${point}");
        } catch (InitException expected) {
        }
        payer.put("n", "7");
        // Now acc and n come from the payer map and point from the point parameters, so
        // "${acc}-${point}" becomes "123-5" and "${n}" becomes "7".
        seq.initFields(new ModelEnvironment(payer, "CUR", 1.0, Collections.singletonMap("point", "5")));
        assertEquals("123-5", ((TextField) f.get(0)).getDefaultValue());
        assertEquals("7", ((TextField) f.get(1)).getDefaultValue());
    }

    @Test
    public void registrationFormsParse() throws Exception {
        for (String name : new String[]{"registration-total", "registration-simple"}) {
            try (FileInputStream in = new FileInputStream("src/main/assets/utility/" + name + ".xml")) {
                List<IdentityField> f = new FormParserW3C().getForm(in, "0", new File("")).getScreenSequence().getScreens().get(0).getSequence().getFields();
                assertEquals("name", f.get(0).getId());
                assertEquals("phone", f.get(f.size() - 1).getId());
            }
        }
    }

    @Test
    public void missingOrBrokenFormsFail() throws Exception {
        try {
            STORE.getForm((short) 1, null);
            fail();
        } catch (FormNotFoundException expected) {
        }
        try {
            fields("<text name='t'/>");
            fail("max-len is required");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void keyboardStrings() throws Exception {
        // The named preset LetterRuEn gives type Any with the ru, en and symb layouts; letter-case
        // sets the case.
        Keyboard k = keyboard("keyboard='LetterRuEn' letter-case='UpperCase'");
        assertEquals(KeyboardType.Any, k.getType());
        assertEquals(Arrays.asList("ru", "en", "symb"), k.getLayouts());
        assertEquals(KeyboardCase.Upper, k.getCase());

        // In this colon form the layouts come out as ru and symb, the final false clears isAc, and
        // xbutton '.' yields no extra key.
        k = keyboard("keyboard='letter:ru::symb:upper:false' xbutton='.'");
        assertEquals(KeyboardType.Letter, k.getType());
        assertEquals(Arrays.asList("ru", "symb"), k.getLayouts());
        assertFalse(k.isAc());
        assertNull(k.getExtra());

        // A bracketed layout list is split on commas and trimmed, and xbutton '-' becomes the
        // extra key.
        k = keyboard("keyboard='any:[ru, en]:lower:true' xbutton='-'");
        assertEquals(Arrays.asList("ru", "en"), k.getLayouts());
        assertEquals(KeyboardCase.Lower, k.getCase());
        assertEquals(Character.valueOf('-'), k.getExtra());

        assertEquals(KeyboardType.Digital, keyboard("keyboard=' Digital '").getType());
        for (String bad : new String[]{"any:ru:upper:true", "qwerty:[ru]:lower:true", "any:[ru]:UPPER:true", "any:[ru]"}) {
            try {
                keyboard("keyboard='" + bad + "'");
                fail(bad);
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void numericRangeValidator() {
        // Two ranges, 1 to 12 and 20 with no upper bound; a value passes when it lies in either.
        Validator v = new NumericRangeValidator(Arrays.asList(new Range(1f, 12f), new Range(20f, null)));
        assertTrue(v.validate("1"));
        assertTrue(v.validate("12.0"));
        // A comma is taken as the decimal point, so "1000,5" is 1000.5, inside the open range.
        assertTrue(v.validate("1000,5"));
        assertFalse(v.validate("13"));
        assertFalse(v.validate("0.5"));
        assertFalse(v.validate("abc"));
        // Values in the gap, below the first range, not numeric, or null all return false rather
        // than throw.
        assertFalse(v.validate(null));
    }

    @Test
    public void validatorFromVerifyRanges() throws Exception {
        // A range with only max='0' is open below, so -3 passes; 5 lies in neither range.
        Validator v = ((TextField) fields("<text name='t' max-len='5'><verify><range max='0'/><range min='10' max='20'/></verify></text>").get(0)).getValidator();
        assertTrue(v.validate("-3"));
        assertTrue(v.validate("15"));
        assertFalse(v.validate("5"));
        try {
            fields("<text name='t' max-len='5'><verify/></text>");
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void regexFormatterMasks() {
        RegexFormatter f = new RegexFormatter();
        f.setDefaultMask("** **");
        Map<String, String> masks = new HashMap<>();
        // A mask is chosen when its regex key matches the input, otherwise the default mask is
        // used; each '*' takes one input character.
        masks.put("^994", "+*** (**) ***-**-**");
        f.setMasks(masks);
        f.setByStep(false);
        assertEquals("+994 (50) 123-45-67", f.format("994501234567"));
        // With byStep off, input too short to fill the whole mask comes back unchanged: "99450" is
        // five of twelve digits, "123" three of four.
        assertEquals("99450", f.format("99450"));
        assertEquals("12 34", f.format("1234"));
        assertEquals("123", f.format("123"));
        f.setByStep(true);
        // With byStep on, the mask is filled as far as the input goes, and input longer than the
        // mask follows it, so "12345" gives "12 345".
        assertEquals("+994 (5", f.format("9945"));
        assertEquals("12 345", f.format("12345"));
        f.setDefaultMask(null);
        assertEquals("1234", f.format("1234"));
    }

    @Test
    public void regexModificatorRulesApplyInOrderWhenTheirRegexIsFound() {
        RegexModificator m = new RegexModificator(Arrays.asList(
                new RegexModificatorRule("\\s", "\\s", ""),
                new RegexModificatorRule("^8\\d{10}$", "^8", "7")));
        // Whitespace is removed first, leaving "89001234567", which matches 8 plus ten digits, so
        // the leading 8 becomes 7. "8 123" shrinks to "8123", which is too short to match, so it
        // keeps its 8.
        assertEquals("79001234567", m.modify("8900 123 45 67"));
        assertEquals("8123", m.modify("8 123"));
    }
}
