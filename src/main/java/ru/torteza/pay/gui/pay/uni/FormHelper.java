/*
 * Converts dom4j XML elements that describe payment form fields into input-model objects: numeric,
 * text, selector and set fields, plus screen title and decor. Every method is static, and the
 * private constructor throws. loadTextField does the most work. It moves its verify element into
 * W3C DOM for ValidatorFactory, builds regex formatters and replacement rules, and parses the
 * keyboard description in one of three formats through loadKeyboard and loadKeyboardUni. Selector
 * items with child elements are handed back to XmlParser.processLayer, so nesting can recurse.
 * Parse failures in text and selector fields surface as ParseException where the method declares
 * it.
 */
package ru.torteza.pay.gui.pay.uni;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dom4j.Element;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.TransactionSum;
import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.numeric.NumericField;
import ru.torteza.input.model.field.numeric.Range;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.field.selector.StaticStore;
import ru.torteza.input.model.field.text.Formatter;
import ru.torteza.input.model.field.text.Keyboard;
import ru.torteza.input.model.field.text.KeyboardCase;
import ru.torteza.input.model.field.text.KeyboardType;
import ru.torteza.input.model.field.text.NumericRangeValidator;
import ru.torteza.input.model.field.text.RegexFormatter;
import ru.torteza.input.model.field.text.RegexModificator;
import ru.torteza.input.model.field.text.RegexModificatorRule;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.field.text.Validator;
import ru.torteza.input.model.field.text.VoidFilter;
import ru.torteza.input.model.field.text.VoidFormatter;
import ru.torteza.input.model.field.text.VoidModificator;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.parser.ParseException;
import ru.torteza.parser.factory.validator.ValidatorFactory;
import ru.torteza.pay.gui.pay.common.SetField;

/**
 * Утилитный класс для парсинга XML квизитов платежа
 * <p>
 */
class FormHelper {
    /**
     * Attribute names read from split and replaces rules; DEFAULT is only used for a split
     * element's default mask.
     */
    private final static String DEFAULT = "default";
    private final static String REGEX = "regex";
    private final static String VALUE = "value";

    /**
     * Throws even when called through reflection, so no instance can exist.
     */
    private FormHelper() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Falls back to the message attribute when title is absent, and returns null when both are
     * absent.
     */
    private static String getTitle(Element element) {
        String title = element.attributeValue("title");
        if (title == null) {
            title = element.attributeValue("message");
        }
        return title;
    }

    /**
     * The field id is the name attribute, except when change-sumpurchase is exactly "true", where
     * it becomes "#sum". Units and decimals are fixed at 5 and 2. Allow-decimal "true" adds '.' as
     * the extra key.
     */
    public static NumericField loadNumericField(Element element) {
        NumericField nf = new NumericField();
        nf.setId(element.attributeValue("name"));
        if ("true".equals(element.attributeValue("change-sumpurchase"))) {
            nf.setId("#sum");
        }
        nf.setDefaultValue(element.attributeValue("default"));
        nf.setHelp(getHelp(element));
        nf.setTitle(getTitle(element));
        nf.setUnitCount(5);
        nf.setDecimalCount(2);
        nf.setKeyboard(new Keyboard(KeyboardType.Digital, "true".equals(element.attributeValue("allow-decimal")) ? '.' : null));
        nf.setModificator(new VoidModificator());
        //Диапазоны
        List<Range> ranges = new LinkedList<Range>();

        // Both min and max are required, and a missing or non-numeric value throws straight from
        // Float.valueOf. For example, min="10" max="15000" gives the single range 10.0 to 15000.0.
        ranges.add(new Range(Float.valueOf(element.attributeValue("min")), Float.valueOf(element.attributeValue("max"))));

        nf.setValidator(new NumericRangeValidator(ranges));
        //Фильтр
        nf.setFilter(new VoidFilter());
        return nf;
    }

    public static TextField loadTextField(Element element) throws ParseException {
        TextField tf = new TextField();
        tf.setId(element.attributeValue("name"));
        tf.setDefaultValue(element.attributeValue("default"));
        tf.setHelp(getHelp(element));
        tf.setPrefix(element.attributeValue("prefix"));
        tf.setPostfix(element.attributeValue("postfix"));
        // The max-len attribute is required, because Integer.parseInt throws NumberFormatException
        // when it is missing or not numeric. Secure and read-only become false when absent.
        tf.setMaxLength(Integer.parseInt(element.attributeValue("max-len")));
        tf.setSecure(Boolean.parseBoolean(element.attributeValue("secure")));
        tf.setTitle(getTitle(element));
        tf.setReadOnly(Boolean.parseBoolean(element.attributeValue("read-only")));
        tf.setFailRegex(element.attributeValue("fail-regex"));

        tf.setKeyboard(loadKeyboard(element.attributeValue("keyboard"), element.attributeValue("letter-case"),
                element.attributeValue("xbutton")));

        //Валидация

        Element dom4jVerify = element.element("verify");
        if (dom4jVerify != null) {
            org.w3c.dom.Element w3cVerify;
            Validator validator;
            try {
                // The dom4j verify element is serialized and re-parsed as UTF-8 because
                // ValidatorFactory.createUni takes a W3C element. Any failure in that step is
                // wrapped in ParseException, and a field without verify gets no validator here.
                org.w3c.dom.Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(dom4jVerify.asXML().
                                getBytes(Charset.forName("UTF-8"))));
                w3cVerify = document.getDocumentElement();
                validator = ValidatorFactory.createUni(w3cVerify);
                tf.setValidator(validator);
            } catch (Exception ex) {
                throw new ParseException(ex);
            }
        }
        //Формматер (отображаемая маска)
        Formatter rf = getFormatter(element.element("split"));
        if (rf != null) {
            tf.setViewFormatter(rf);
        }
        //Форматер(данные)
        rf = getFormatter(element.element("split-data"));
        if (rf != null) {
            tf.setDataFormatter(rf);
        }

        //Замена
        Element modificator = element.element("replaces");

        if (modificator != null) {
            List<RegexModificatorRule> replaceRules = new LinkedList<>();
            List<Element> rules = modificator.elements("rule");

            // Each rule supplies regex, target and value. When target is absent the regex doubles
            // as the target, and a field without replaces gets a VoidModificator.
            for (Element rule : rules) {
                if (rule.attributeValue("target") != null) {
                    replaceRules.add(new RegexModificatorRule(
                            rule.attributeValue(REGEX),
                            rule.attributeValue("target"),
                            rule.attributeValue(VALUE)));
                } else {
                    replaceRules.add(new RegexModificatorRule(
                            rule.attributeValue(REGEX),
                            rule.attributeValue(REGEX),
                            rule.attributeValue(VALUE)));
                }

            }
            tf.setModificator(new RegexModificator(replaceRules));
        } else {
            tf.setModificator(new VoidModificator());
        }

        //Фильтр
        tf.setFilter(new VoidFilter());
        return tf;
    }

    /**
     * Returns null for a missing element and a VoidFormatter for type "groovy". Any other type
     * gives a RegexFormatter with the default mask, by-step (false unless "true"), and a
     * regex-to-value map in which a repeated regex keeps the last rule's value.
     */
    private static Formatter getFormatter(Element splitter) {
        Formatter rf;
        if (splitter == null) {
            rf = null;
        } else {
            String type = splitter.attributeValue("type");

            if ("groovy".equals(type)) {
                rf = new VoidFormatter();
            } else {
                RegexFormatter regexFormatter = new RegexFormatter();
                regexFormatter.setDefaultMask(splitter.attributeValue(DEFAULT));
                regexFormatter.setByStep(Boolean.valueOf(splitter.attributeValue("by-step")));
                Map<String, String> map = new HashMap<>();
                List<Element> rules = splitter.elements("rule");
                for (Element rule : rules) {
                    map.put(rule.attributeValue(REGEX), rule.attributeValue(VALUE));
                }
                regexFormatter.setMasks(map);
                rf = regexFormatter;
            }
        }

        return rf;
    }

    public static SelectorField loadSelectorField(Element element, String formId) throws ParseException {
        SelectorField sf = new SelectorField();

        sf.setHelp(getHelp(element));
        sf.setId(element.attributeValue("name"));
        sf.setTitle(getTitle(element));
        //Выборы
        //Создаем стор
        List<SelectorItem> items = new LinkedList<>();
        List<Element> listIten = element.elements("item");

        for (Element item : listIten) {
            //если в итеме имеются свои вложенные поля, сохраняем их как sequence

            Map<String, Object> custom = new HashMap<>();
            // Only an item with child elements gets a "#sequence" entry. Its nested fields are
            // parsed with the same formId.
            if (!item.elements().isEmpty()) {
                List<Field> fields = new LinkedList<>();
                XmlParser.processLayer(item, formId, fields);
                custom.put("#sequence", fields);
            }
            // <!-- признак доступности пункта -->
            // <!-- если признак блокировки для пункта отсутствует или равен true, то пункт доступен, иначе не доступен -->
            boolean enable = isBool(item.attributeValue("enable"), true);

            // Enable is true when the attribute is absent, and false for any present value other
            // than a case-insensitive "true".
            SelectorItem si = new SelectorItem(item.attributeValue("text"), item.attributeValue("text-id"), item.attributeValue("value"), item.attributeValue("img"), enable);

            String redirect = item.attributeValue("redirect");
            // Only all-digit values are stored: "12" becomes 12, while "-1" or "a12" are dropped
            // without error.
            if (redirect != null && redirect.matches("^\\d+$")) {
                custom.put("#redirect", Integer.parseInt(redirect));
            }
            si.setCustomData(custom);


            String sum = item.attributeValue("sum");

            // A present sum is parsed as a float into the item's data, and a non-numeric sum
            // throws NumberFormatException. Items keep document order in the store.
            if (sum != null) {
                Data d = new Data();
                d.setSum(new TransactionSum(Float.parseFloat(sum)));
                si.setData(d);
            }

            items.add(si);
        }

        StaticStore ss = new StaticStore(items);

        sf.setStore(ss);
        return sf;
    }


    /**
     * Copies four attributes as they are, so any that are absent stay null.
     */
    public static SetField loadSetField(Element element) {
        SetField sf = new SetField();
        sf.setKey(element.attributeValue("name"));
        sf.setKeyTitle(element.attributeValue("title"));
        sf.setValue(element.attributeValue("value"));
        sf.setValueTitle(element.attributeValue("value-title"));
        return sf;
    }

    public static void initScreen(ScreenDescription sd, Element element) {
        sd.setTitle(element.attributeValue("message"));
        sd.setDecor(element.attributeValue("type"));
    }

    //Парсим хелп
    private static String getHelp(Element element) {
        String text;
        Element help = element.element("help");
        if (help == null) {
            text = null;
        } else {
            // The trimmed text gets an "<html>" prefix if it lacks one. The rma, keeper and
            // tonline blocks are then removed with their contents, while terminal tags are removed
            // but their contents kept. For example, "Pay <terminal>now</terminal><rma>x</rma>"
            // becomes "<html>Pay now".
            String htmlSource = help.getTextTrim();
            if (!htmlSource.startsWith("<html>")) {
                htmlSource = "<html>" + htmlSource;
            }
            text = htmlSource.replaceAll("<rma>.*?</rma>", "")
                    .replaceAll("<keeper>.*?</keeper>", "")
                    .replaceAll("<tonline>.*?</tonline>", "")
                    .replaceAll("<terminal>", "")
                    .replaceAll("</terminal>", "");
        }
        return text;
    }

    /**
     * Null yields the default, and otherwise only a case-insensitive "true" yields true.
     */
    private static boolean isBool(String value, boolean def) {
        if (value != null) {
            return Boolean.parseBoolean(value);
        }
        return def;
    }

    /**
     * Only the first character of xbutton is used as the extra key. Null, empty or "Digital" gives
     * a digital keyboard, four named presets follow, and a colon-separated description is tried
     * next. Letter-case only affects the presets, which pass no extra key.
     */
    private static Keyboard loadKeyboard(String desc, String letterCase, String xbutton) throws ParseException {
        Keyboard keyboard;
        Character extra;
        if (xbutton == null || xbutton.length() == 0) {
            extra = null;
        } else {
            extra = xbutton.charAt(0);
        }

        if (desc == null || desc.length() == 0 || "Digital".equalsIgnoreCase(desc)) {
            keyboard = new Keyboard(KeyboardType.Digital, extra);
        } else {
            desc = desc.trim();

            KeyboardCase kc;
            if ("UpperCase".equals(letterCase)) {
                kc = KeyboardCase.Upper;
            } else {
                kc = KeyboardCase.Lower;
            }

            if ("LetterRu".equals(desc)) {
                //Ru
                keyboard = new Keyboard(KeyboardType.Any, Arrays.asList("ru", "symb"), kc, true, null);
            } else if ("LetterEn".equals(desc)) {
                //En
                keyboard = new Keyboard(KeyboardType.Any, Arrays.asList("en", "symb"), kc, true, null);
            } else if ("LetterRuEn".equals(desc)) {
                //Any
                keyboard = new Keyboard(KeyboardType.Any, Arrays.asList("ru", "en", "symb"), kc, true, null);
            } else if ("LetterEnRu".equals(desc)) {
                //Any
                keyboard = new Keyboard(KeyboardType.Any, Arrays.asList("en", "ru", "symb"), kc, true, null);
            } else {
                // The six-part form is type:set:set:set:case:flag. For example,
                // "any:ru:en::upper:false" gives Any, [ru, en], Upper and false, because empty
                // sets are skipped. String.split drops trailing empty parts, so an empty flag
                // leaves five parts and falls through to loadKeyboardUni.
                String[] ps = desc.split(":");
                if (ps.length != 6) {
                    keyboard = loadKeyboardUni(desc, xbutton);
                } else {
                    KeyboardType kt;
                    if ("letter".equalsIgnoreCase(ps[0])) {
                        kt = KeyboardType.Letter;
                        // A letter keyboard never carries the extra key.
                        extra = null;
                    } else if ("digital".equalsIgnoreCase(ps[0])) {
                        kt = KeyboardType.Digital;
                    } else if ("any".equalsIgnoreCase(ps[0])) {
                        kt = KeyboardType.Any;
                    } else {
                        // An unknown type or case in the six-part form is not rejected here. It is
                        // retried in the bracketed format, which throws ParseException if the type
                        // or case is still unknown.
                        return loadKeyboardUni(desc, xbutton);
                    }

                    if ("lower".equals(ps[4])) {
                        kc = KeyboardCase.Lower;
                    } else if ("upper".equals(ps[4])) {
                        kc = KeyboardCase.Upper;
                    } else {
                        return loadKeyboardUni(desc, xbutton);
                    }

                    boolean ac = true;
                    if ("false".equals(ps[5])) {
                        ac = false;
                    }

                    List<String> sets = new LinkedList<>();
                    if (ps[1] != null && ps[1].length() != 0) {
                        sets.add(ps[1]);
                    }
                    if (ps[2] != null && ps[2].length() != 0) {
                        sets.add(ps[2]);
                    }
                    if (ps[3] != null && ps[3].length() != 0) {
                        sets.add(ps[3]);
                    }
                    keyboard = new Keyboard(kt, sets, kc, ac, extra);
                }
            }
        }

        return keyboard;
    }

    /**
     * Expects type:[layout, layout]:case:flag with at least four parts, and ignores any parts
     * after the fourth. For example, "letter:[ru, en]:upper:false" gives Letter, [ru, en], Upper
     * and false with no extra key. A layout part without brackets throws ParseException, and "[]"
     * yields a single empty layout name.
     */
    protected static Keyboard loadKeyboardUni(String desc, String xbutton) throws ParseException {
        Keyboard keyboard;
        Character extra;
        if (xbutton == null || xbutton.isEmpty()) {
            extra = null;
        } else {
            extra = xbutton.charAt(0);
        }

        if (desc == null || desc.isEmpty() || "Digital".equalsIgnoreCase(desc)) {
            keyboard = new Keyboard(KeyboardType.Digital, extra);
        } else {
            String[] ps = desc.split(":");
            if (ps.length < 4) {
                throw new ParseException("Invalid description keyboard format");
            }
            KeyboardType kt = getKeyboardType(ps[0]);
            if (kt == KeyboardType.Letter) {
                extra = null;
            }

            KeyboardCase keyCase = getKeyboardCase(ps[2]);

            // Any value other than exactly "false" keeps the flag true.
            boolean ac = !"false".equals(ps[3]);

            String strLayout = ps[1].trim();

            if (strLayout.isEmpty() || !strLayout.startsWith("[") || !strLayout.endsWith("]")) {
                throw new ParseException("Invalid description keyboard format");
            }

            String[] layouts = strLayout.replace("[", "").replace("]", "").replace(" ", "").split(",");
            keyboard = new Keyboard(kt, Arrays.asList(layouts), keyCase, ac, extra);
        }
        return keyboard;
    }

    /**
     * Matches letter, digital or any ignoring case, and throws ParseException for anything else.
     */
    private static KeyboardType getKeyboardType(String param) throws ParseException {
        KeyboardType type;
        if ("letter".equalsIgnoreCase(param)) {
            type = KeyboardType.Letter;
        } else if ("digital".equalsIgnoreCase(param)) {
            type = KeyboardType.Digital;
        } else if ("any".equalsIgnoreCase(param)) {
            type = KeyboardType.Any;
        } else {
            throw new ParseException("Unknown keyboard type: " + param);
        }
        return type;
    }

    /**
     * Unlike the type, the case must be exactly "lower" or "upper", so "Upper" throws
     * ParseException.
     */
    private static KeyboardCase getKeyboardCase(String param) throws ParseException {
        KeyboardCase kc;
        if ("lower".equals(param)) {
            kc = KeyboardCase.Lower;
        } else if ("upper".equals(param)) {
            kc = KeyboardCase.Upper;
        } else {
            throw new ParseException("Unknown case type: " + param);
        }
        return kc;
    }
}
