/*
 * Builds a Form from a universal-form XML stream. read parses the stream into a DOM root,
 * loadSequence turns the root into a ScreenSequence, and loadFields dispatches each child element
 * by tag to a per-type loader. Selector items recurse through loadSequence, so an item can hold
 * fields and screens of its own. The attr, child, children and text helpers look only at direct
 * children and give null for absent attributes, which the loaders use to tell an absent value from
 * an empty one. Missing required attributes and bad numbers surface as RuntimeExceptions, which
 * getForm wraps in ParseException.
 */
package ru.torteza.parser.uni.v2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.Form;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.TransactionSum;
import ru.torteza.input.model.advanced.configuration.SoftwareType;
import ru.torteza.input.model.field.FieldSequence;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.ScreenSequence;
import ru.torteza.input.model.field.checkbox.CheckBoxField;
import ru.torteza.input.model.field.date.DateField;
import ru.torteza.input.model.field.numeric.NumericField;
import ru.torteza.input.model.field.numeric.Range;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.field.selector.StaticStore;
import ru.torteza.input.model.field.selector.custom.SequenceCustomData;
import ru.torteza.input.model.field.text.Formatter;
import ru.torteza.input.model.field.text.Keyboard;
import ru.torteza.input.model.field.text.KeyboardCase;
import ru.torteza.input.model.field.text.KeyboardType;
import ru.torteza.input.model.field.text.NumericRangeValidator;
import ru.torteza.input.model.field.text.RegexFormatter;
import ru.torteza.input.model.field.text.RegexModificator;
import ru.torteza.input.model.field.text.RegexModificatorRule;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.input.model.field.text.VoidFilter;
import ru.torteza.input.model.field.text.VoidFormatter;
import ru.torteza.input.model.field.text.VoidModificator;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.parser.ParseException;
import ru.torteza.parser.factory.validator.ValidatorFactory;
import ru.torteza.parser.uni.FormParser;

/**
 * Reads universal forms with the W3C DOM, in the format the app's dom4j FormHelper reads:
 * {@code <form>} holds {@code <set>} values and {@code <screen message type>} elements; a screen
 * holds the fields {@code <text>}, {@code <numeric>}, {@code <selector>}, {@code <checkbox>},
 * {@code <date>} (and {@code <set>}, kept with the form's values); a selector {@code <item>} may
 * hold fields of its own (its "#sequence") and {@code <set>} values (its data).
 */
public class FormParserW3C implements FormParser {

    /**
     * Only RuntimeExceptions from building the form are rewrapped; IOException and ParseException
     * from read or the loaders pass through unchanged.
     */
    @Override
    public Form getForm(InputStream in, String formId, File resDir) throws IOException, ParseException {
        Element root = read(in);
        try {
            return new Form(loadSequence(root));
        } catch (RuntimeException ex) {
            // a required attribute missing or not a number
            throw new ParseException(ex);
        }
    }

    /**
     * Uses a fresh default DocumentBuilderFactory on each call and returns the document element.
     * SAX and configuration errors become ParseException, while IOExceptions from the stream
     * propagate.
     */
    public static Element read(InputStream in) throws IOException, ParseException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (SAXException | ParserConfigurationException ex) {
            throw new ParseException(ex);
        }
    }

    /**
     * The screens of a layer, with the fields lying directly in it as a first screen.
     */
    static ScreenSequence loadSequence(Element layer) throws ParseException {
        // One values list is shared by the loose fields and every screen, so the set elements of
        // the whole layer land in one list: loose ones first, then screen by screen.
        List<InputElement> values = new LinkedList<>();
        List<ScreenDescription> screens = new LinkedList<>();
        List<IdentityField> loose = loadFields(layer, values);
        // Loose fields become a leading untitled screen only when there are any, so a layer that
        // holds only screens gets no empty first screen.
        if (!loose.isEmpty()) {
            screens.add(new ScreenDescription(null, new FieldSequence(loose)));
        }
        // A screen's message becomes its title and its type becomes its decor; both stay null when
        // absent.
        for (Element e : children(layer, "screen")) {
            ScreenDescription sd = new ScreenDescription(null, new FieldSequence(loadFields(e, values)));
            sd.setTitle(attr(e, "message"));
            sd.setDecor(attr(e, "type"));
            screens.add(sd);
        }
        return new ScreenSequence(values, screens);
    }

    /**
     * The fields of a layer in their order; its set values go to values.
     */
    public static List<IdentityField> loadFields(Element layer, List<InputElement> values) throws ParseException {
        // Unknown tags, including screen and help, fall to the default branch and are skipped,
        // which is why loadSequence can pass a layer that also holds screens.
        List<IdentityField> fields = new LinkedList<>();
        for (Element e : children(layer, null)) {
            switch (e.getTagName()) {
                case "text":
                    fields.add(loadTextField(e));
                    break;
                case "numeric":
                    fields.add(loadNumericField(e));
                    break;
                case "selector":
                    fields.add(loadSelectorField(e));
                    break;
                case "checkbox":
                    fields.add(loadCheckBoxField(e));
                    break;
                case "date":
                    // default falls back to 0 when absent, but from and to are required: a missing
                    // one makes Integer.parseInt(null) throw NumberFormatException. format
                    // defaults to dd.MM.yyyy.
                    fields.add(new DateField(attr(e, "name"), getTitle(e), intAttr(e, "default", 0),
                            Integer.parseInt(attr(e, "from")), Integer.parseInt(attr(e, "to")),
                            e.hasAttribute("format") ? e.getAttribute("format") : "dd.MM.yyyy"));
                    break;
                case "set":
                    // A set element is a value, not a field: it goes into values, and any of its
                    // four attributes may be null.
                    values.add(new InputElement(attr(e, "name"), attr(e, "title"), attr(e, "value"), attr(e, "value-title")));
                    break;
                default:
                    break;
            }
        }
        return fields;
    }

    private static NumericField loadNumericField(Element e) {
        NumericField nf = new NumericField();
        // With change-sumpurchase="true" the field's id is the fixed "#sum" instead of its name
        // attribute.
        nf.setId("true".equals(attr(e, "change-sumpurchase")) ? "#sum" : attr(e, "name"));
        nf.setDefaultValue(attr(e, "default"));
        nf.setHelp(getHelp(e));
        nf.setTitle(getTitle(e));
        // The unit and decimal counts are fixed at 5 and 2 whatever the element holds.
        nf.setUnitCount(5);
        nf.setDecimalCount(2);
        // allow-decimal="true" adds '.' as the extra key of the digital keyboard; any other value,
        // or none, gives no extra key.
        nf.setKeyboard(new Keyboard(KeyboardType.Digital, "true".equals(attr(e, "allow-decimal")) ? '.' : null));
        nf.setModificator(new VoidModificator());
        List<Range> ranges = new LinkedList<>();
        // Unlike a verify range, both bounds are required here: an absent min or max makes
        // Float.valueOf(null) throw NullPointerException, which getForm rewraps.
        ranges.add(new Range(Float.valueOf(attr(e, "min")), Float.valueOf(attr(e, "max"))));
        nf.setValidator(new NumericRangeValidator(ranges));
        nf.setFilter(new VoidFilter());
        return nf;
    }

    private static TextField loadTextField(Element e) throws ParseException {
        TextField tf = new TextField();
        tf.setId(attr(e, "name"));
        tf.setDefaultValue(attr(e, "default"));
        tf.setHelp(getHelp(e));
        tf.setPrefix(attr(e, "prefix"));
        tf.setPostfix(attr(e, "postfix"));
        // max-len is required; without it parseInt(null) fails the whole form.
        tf.setMaxLength(Integer.parseInt(attr(e, "max-len")));
        // Boolean.parseBoolean(null) is false, so absent secure and read-only attributes mean off.
        tf.setSecure(Boolean.parseBoolean(attr(e, "secure")));
        tf.setTitle(getTitle(e));
        tf.setReadOnly(Boolean.parseBoolean(attr(e, "read-only")));
        tf.setFailRegex(attr(e, "fail-regex"));
        tf.setKeyboard(loadKeyboard(attr(e, "keyboard"), attr(e, "letter-case"), attr(e, "xbutton")));
        // Only the first verify child counts; without one, no validator is set.
        Element verify = child(e, "verify");
        if (verify != null) {
            tf.setValidator(ValidatorFactory.createUni(verify));
        }
        // split gives the view formatter and split-data the data formatter; each is set only when
        // its element exists.
        Formatter f = getFormatter(child(e, "split"));
        if (f != null) {
            tf.setViewFormatter(f);
        }
        f = getFormatter(child(e, "split-data"));
        if (f != null) {
            tf.setDataFormatter(f);
        }
        Element replaces = child(e, "replaces");
        if (replaces != null) {
            List<RegexModificatorRule> rules = new LinkedList<>();
            for (Element rule : children(replaces, "rule")) {
                String regex = attr(rule, "regex");
                String target = attr(rule, "target");
                // A rule without a target attribute uses its regex as the target too.
                rules.add(new RegexModificatorRule(regex, target != null ? target : regex, attr(rule, "value")));
            }
            tf.setModificator(new RegexModificator(rules));
        } else {
            // Without replaces a VoidModificator is set, so every text field ends up with a
            // modificator.
            tf.setModificator(new VoidModificator());
        }
        tf.setFilter(new VoidFilter());
        return tf;
    }

    private static Formatter getFormatter(Element split) {
        if (split == null) {
            return null;
        }
        // type="groovy" yields a VoidFormatter, and no masks or other attributes are read.
        if ("groovy".equals(attr(split, "type"))) {
            return new VoidFormatter();
        }
        RegexFormatter rf = new RegexFormatter();
        rf.setDefaultMask(attr(split, "default"));
        // Boolean.valueOf(null) is false, so by-step is off when absent.
        rf.setByStep(Boolean.valueOf(attr(split, "by-step")));
        Map<String, String> masks = new HashMap<>();
        for (Element rule : children(split, "rule")) {
            // Masks are keyed by regex in a HashMap, so rule order is not kept, and a repeated
            // regex keeps its last value.
            masks.put(attr(rule, "regex"), attr(rule, "value"));
        }
        rf.setMasks(masks);
        return rf;
    }

    private static SelectorField loadSelectorField(Element e) throws ParseException {
        SelectorField sf = new SelectorField();
        sf.setHelp(getHelp(e));
        sf.setId(attr(e, "name"));
        sf.setTitle(getTitle(e));
        // selected is optional, but a present non-numeric value throws NumberFormatException.
        if (e.hasAttribute("selected")) {
            sf.setSelectedIndex(Integer.valueOf(e.getAttribute("selected")));
        }
        List<SelectorItem> items = new LinkedList<>();
        for (Element item : children(e, "item")) {
            SelectorItem si = new SelectorItem(attr(item, "text"), attr(item, "text-id"), attr(item, "value"),
                    attr(item, "img"), !item.hasAttribute("enable") || Boolean.parseBoolean(item.getAttribute("enable")));
            Map<String, Object> custom = new HashMap<>();
            // Each item is read as a layer of its own. Its nested sequence is stored as #sequence
            // only when it has at least one screen.
            ScreenSequence sub = loadSequence(item);
            if (!sub.getScreens().isEmpty()) {
                custom.put("#sequence", new SequenceCustomData(sub));
            }
            String redirect = attr(item, "redirect");
            // redirect is kept only when it is all digits, so "42" becomes 42 while "-1" or "4a"
            // are dropped. A digit string beyond int range still makes parseInt throw.
            if (redirect != null && redirect.matches("^\\d+$")) {
                custom.put("#redirect", Integer.parseInt(redirect));
            }
            si.setCustomData(custom);
            // Every item has its data, so choosing one without a sum clears the previous item's sum.
            String sum = attr(item, "sum");
            Data d = new Data(sub.getFields());
            if (sum != null) {
                // sum must parse as a float; for example, sum="10.5" gives a TransactionSum of
                // 10.5, while a non-numeric value throws NumberFormatException.
                d.setSum(new TransactionSum(Float.parseFloat(sum)));
            }
            si.setData(d);
            items.add(si);
        }
        sf.setStore(new StaticStore(items));
        return sf;
    }

    /**
     * {@code <checkbox name title text required>} with {@code <help>} and {@code <help-off software>}
     * texts (software Mobile_Android or, when absent, Any).
     */
    private static CheckBoxField loadCheckBoxField(Element e) {
        // The map is keyed by software, so a repeated software keeps the last text. A software
        // value must name a SoftwareType constant exactly, or valueOf throws
        // IllegalArgumentException.
        EnumMap<SoftwareType, String> helpOff = new EnumMap<>(SoftwareType.class);
        for (Element h : children(e, "help-off")) {
            String software = attr(h, "software");
            helpOff.put(software == null ? SoftwareType.Any : SoftwareType.valueOf(software), text(h));
        }
        return new CheckBoxField(attr(e, "name"), getTitle(e), attr(e, "text"), getHelp(e),
                Boolean.parseBoolean(attr(e, "required")), helpOff);
    }

    /**
     * title wins over message; the result is null when both are absent.
     */
    private static String getTitle(Element e) {
        String title = attr(e, "title");
        return title != null ? title : attr(e, "message");
    }

    /**
     * The help text as HTML; only the element's own text counts (HTML goes in CDATA), and parts
     * for other front ends are dropped.
     */
    private static String getHelp(Element e) {
        Element help = child(e, "help");
        if (help == null) {
            return null;
        }
        String html = text(help);
        // Only the opening html tag is added when missing; no closing tag is appended.
        if (!html.startsWith("<html>")) {
            html = "<html>" + html;
        }
        // text() has already folded line breaks into single spaces, so the non-greedy patterns can
        // strip a tagged block even if it spanned lines in the file. Terminal tags are removed but
        // their content is kept.
        return html.replaceAll("<rma>.*?</rma>", "")
                .replaceAll("<keeper>.*?</keeper>", "")
                .replaceAll("<tonline>.*?</tonline>", "")
                .replaceAll("<terminal>", "")
                .replaceAll("</terminal>", "");
    }

    /**
     * Keyboard descriptions: empty or "Digital"; LetterRu, LetterEn, LetterRuEn, LetterEnRu (case
     * from letterCase); type:set:set:set:case:ac; else type:[layouts]:case:ac.
     */
    static Keyboard loadKeyboard(String desc, String letterCase, String xbutton) throws ParseException {
        // Only the first character of xbutton is used as the extra key; null or empty gives none.
        Character extra = xbutton == null || xbutton.isEmpty() ? null : xbutton.charAt(0);
        if (desc == null || desc.isEmpty() || "Digital".equalsIgnoreCase(desc)) {
            return new Keyboard(KeyboardType.Digital, extra);
        }
        // The check runs again after trimming, so " Digital " or an all-blank description also
        // gives a digital keyboard.
        desc = desc.trim();
        if (desc.isEmpty() || "Digital".equalsIgnoreCase(desc)) {
            return new Keyboard(KeyboardType.Digital, extra);
        }
        // letterCase only matters for the four named letter keyboards below, and the match is
        // case-sensitive: anything but "UpperCase" gives lower case.
        KeyboardCase kc = "UpperCase".equals(letterCase) ? KeyboardCase.Upper : KeyboardCase.Lower;
        switch (desc) {
            case "LetterRu":
                return new Keyboard(KeyboardType.Any, Arrays.asList("ru", "symb"), kc, true, null);
            case "LetterEn":
                return new Keyboard(KeyboardType.Any, Arrays.asList("en", "symb"), kc, true, null);
            case "LetterRuEn":
                return new Keyboard(KeyboardType.Any, Arrays.asList("ru", "en", "symb"), kc, true, null);
            case "LetterEnRu":
                return new Keyboard(KeyboardType.Any, Arrays.asList("en", "ru", "symb"), kc, true, null);
            default:
                break;
        }
        // Six-part form, for example "letter:ru:en::upper:false": type letter, sets ru and en,
        // upper case, last flag false. String.split drops trailing empty parts, so
        // "any:ru:::lower:" has only five parts and goes on to the bracket form.
        String[] ps = desc.split(":");
        if (ps.length == 6) {
            KeyboardType kt = keyboardType(ps[0]);
            // When the type or the case is not recognised, the six-part text falls through to the
            // bracket form, which then throws unless its second part is bracketed.
            if (kt != null && ("lower".equals(ps[4]) || "upper".equals(ps[4]))) {
                List<String> sets = new LinkedList<>();
                for (int i = 1; i <= 3; i++) {
                    if (!ps[i].isEmpty()) {
                        sets.add(ps[i]);
                    }
                }
                // Letter keyboards never get the xbutton key; any last part other than "false"
                // sets the flag to true.
                return new Keyboard(kt, sets, "upper".equals(ps[4]) ? KeyboardCase.Upper : KeyboardCase.Lower,
                        !"false".equals(ps[5]), kt == KeyboardType.Letter ? null : extra);
            }
        }
        // Bracket form, for example "any:[ru, en]:lower:true": ps[1] holds the layouts, ps[2] the
        // case and ps[3] the flag. Parts past the fourth are ignored.
        if (ps.length < 4) {
            throw new ParseException("Invalid description keyboard format: " + desc);
        }
        KeyboardType kt = keyboardType(ps[0]);
        if (kt == null) {
            throw new ParseException("Unknown keyboard type: " + ps[0]);
        }
        KeyboardCase keyCase;
        if ("lower".equals(ps[2])) {
            keyCase = KeyboardCase.Lower;
        } else if ("upper".equals(ps[2])) {
            keyCase = KeyboardCase.Upper;
        } else {
            throw new ParseException("Unknown case type: " + ps[2]);
        }
        String layout = ps[1].trim();
        if (layout.isEmpty() || !layout.startsWith("[") || !layout.endsWith("]")) {
            throw new ParseException("Invalid description keyboard format: " + desc);
        }
        // Brackets and spaces are removed anywhere before splitting on commas, so "[ru, en]" gives
        // ru and en, and "[]" gives a single empty layout.
        String[] layouts = layout.replace("[", "").replace("]", "").replace(" ", "").split(",");
        return new Keyboard(kt, Arrays.asList(layouts), keyCase, !"false".equals(ps[3]),
                kt == KeyboardType.Letter ? null : extra);
    }

    /**
     * Matching is case-insensitive. Null for an unknown name lets the caller choose between
     * falling through and throwing.
     */
    private static KeyboardType keyboardType(String name) {
        if ("letter".equalsIgnoreCase(name)) {
            return KeyboardType.Letter;
        } else if ("digital".equalsIgnoreCase(name)) {
            return KeyboardType.Digital;
        } else if ("any".equalsIgnoreCase(name)) {
            return KeyboardType.Any;
        }
        return null;
    }

    public static String attr(Element e, String name) {
        // Returns null rather than the DOM's empty string for an absent attribute, so callers can
        // tell an absent value from an empty one.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    public static int intAttr(Element e, String name, int def) {
        // Only absence gives def; a present but non-numeric value throws NumberFormatException.
        return e.hasAttribute(name) ? Integer.parseInt(e.getAttribute(name)) : def;
    }

    /**
     * The element's own text (and CDATA), trimmed, with inner white space as single spaces.
     */
    public static String text(Element e) {
        StringBuilder sb = new StringBuilder();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Text inside child elements is skipped, but CDATA counts, which is how help HTML
            // survives. For example, "  a \n b " becomes "a b".
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(((CharacterData) n).getData());
            }
        }
        return sb.toString().trim().replaceAll("\\s+", " ");
    }

    public static Element child(Element e, String name) {
        // Only the first matching child counts; later duplicates are ignored.
        List<Element> list = children(e, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The child elements with the name (null: all), in order.
     */
    public static List<Element> children(Element e, String name) {
        List<Element> res = new LinkedList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only direct children are scanned, never deeper descendants, and the name is compared
            // with the node's full name.
            if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
                res.add((Element) n);
            }
        }
        return res;
    }
}
