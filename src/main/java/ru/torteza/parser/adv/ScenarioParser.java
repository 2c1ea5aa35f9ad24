/*
 * Builds a Scenario from a scenario XML stream. parse reads the root element, then collects
 * prefill entries and screens in document order into linked maps. For each screen it hands field
 * parsing to loadFields, then reads the screen's events and its actions. Each action is a list of
 * steps built by loadStep, which calls back into loadActions for dialog buttons, so dialogs can
 * nest. Runtime failures anywhere in that build, such as a non-numeric event type, are rethrown as
 * ParseException, while an unknown step tag fails with its own ParseException.
 */
package ru.torteza.parser.adv;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.PrefillItem;
import ru.torteza.input.model.advanced.Scenario;
import ru.torteza.input.model.advanced.ScenarioScreen;
import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.advanced.actions.ActionMap;
import ru.torteza.input.model.advanced.actions.GotoStep;
import ru.torteza.input.model.advanced.actions.ServiceStep;
import ru.torteza.input.model.advanced.actions.Step;
import ru.torteza.input.model.advanced.actions.dialog.DialogStep;
import ru.torteza.input.model.advanced.actions.hdw.CardStep;
import ru.torteza.input.model.advanced.actions.request.RequestStep;
import ru.torteza.input.model.field.FieldSequence;
import ru.torteza.input.model.screen.Event;
import ru.torteza.input.model.screen.EventRule;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.parser.ParseException;

import static ru.torteza.parser.uni.v2.FormParserW3C.attr;
import static ru.torteza.parser.uni.v2.FormParserW3C.children;
import static ru.torteza.parser.uni.v2.FormParserW3C.intAttr;
import static ru.torteza.parser.uni.v2.FormParserW3C.loadFields;

/**
 * Reads a scenario:
 * <pre>
 * &lt;scenario begin="id" [begin-process="id"] [features="1"] [card-handler="azersu|az|naxchivan"]&gt;
 *   &lt;prefill item="user.ip|user.login" key="data key"/&gt;
 *   &lt;screen id="id" type="digital|letter|selector[/..]|confirm|info|info-context|void" message="title"&gt;
 *     fields as in universal forms (text, numeric, selector, checkbox, date)
 *     &lt;action type="next|prev|..." [title]&gt;steps&lt;/action&gt;
 *     &lt;event type="0" action="action type"/&gt;
 *   &lt;/screen&gt;
 * &lt;/scenario&gt;
 * </pre>
 * Steps: {@code <request function>} and {@code <card function="read|write">} with
 * {@code <param name [value]/>} (value a ${key} template, by default "${name}"),
 * {@code <dialog [title] message>} with actions as buttons, {@code <goto screen/>} (a screen id,
 * pay, exit or previos) and {@code <service id/>}.
 */
public final class ScenarioParser {
    private ScenarioParser() {
    }

    public static Scenario parse(InputStream in) throws IOException, ParseException {
        // This call sits outside the try, so nothing it throws is wrapped by the catch below.
        Element root = ru.torteza.parser.uni.v2.FormParserW3C.read(in);
        try {
            // A linked map keeps document order. A repeated item attribute replaces the earlier
            // key entry but keeps that entry's first position.
            Map<String, PrefillItem> prefill = new LinkedHashMap<>();
            for (Element e : children(root, "prefill")) {
                prefill.put(attr(e, "item"), new PrefillItem(attr(e, "key")));
            }
            // Screens are keyed by id. A duplicate id replaces the earlier screen while keeping
            // its original place in the order.
            Map<String, ScenarioScreen> screens = new LinkedHashMap<>();
            for (Element e : children(root, "screen")) {
                ScreenDescription sd = new ScreenDescription(attr(e, "type"),
                        new FieldSequence(loadFields(e, new LinkedList<InputElement>())));
                sd.setTitle(attr(e, "message"));
                List<EventRule> events = new LinkedList<>();
                for (Element ev : children(e, "event")) {
                    // A non-numeric type makes parseInt throw, which the catch turns into
                    // ParseException. For example, type="0" with action="next" builds the rule
                    // 0->next.
                    events.add(new EventRule(new Event(Integer.parseInt(attr(ev, "type"))), attr(ev, "action")));
                }
                screens.put(attr(e, "id"), new ScenarioScreen(attr(e, "id"), sd, loadActions(e), events));
            }
            return new Scenario(attr(root, "begin"), attr(root, "begin-process"), intAttr(root, "features", 0),
                    attr(root, "card-handler"), prefill, screens);
        } catch (RuntimeException ex) {
            // Wrapping limits the declared failures to IOException and ParseException, so callers
            // need not catch runtime errors caused by malformed attributes.
            throw new ParseException(ex);
        }
    }

    private static ActionMap loadActions(Element parent) throws ParseException {
        List<Action> actions = new LinkedList<>();
        for (Element a : children(parent, "action")) {
            List<Step> steps = new LinkedList<>();
            // Each element that children returns here becomes one step, in document order. Any tag
            // loadStep does not know fails the whole parse.
            for (Element s : children(a, null)) {
                steps.add(loadStep(s));
            }
            // The action title is kept as attr returns it, null included, whereas dialog titles
            // below are turned into empty text.
            actions.add(new Action(attr(a, "type"), attr(a, "title"), steps));
        }
        return new ActionMap(actions);
    }

    private static Step loadStep(Element s) throws ParseException {
        switch (s.getTagName()) {
            case "request":
                return new RequestStep(attr(s, "function"), params(s));
            case "card":
                return new CardStep(attr(s, "function"), params(s));
            case "dialog":
                // The dialog's buttons are read by loadActions on the dialog element itself, so
                // actions nested inside a dialog are parsed recursively.
                return new DialogStep(attr(s, "title") == null ? "" : attr(s, "title"), attr(s, "message"), loadActions(s));
            case "goto":
                return new GotoStep(attr(s, "screen"));
            case "service":
                // The id must fit a short, from -32768 to 32767; otherwise parseShort throws and
                // parse wraps the error.
                return new ServiceStep(Short.parseShort(attr(s, "id")));
            default:
                // This is already a ParseException, so the catch in parse does not wrap it again
                // and the message still names the tag.
                throw new ParseException("Unknown step: " + s.getTagName());
        }
    }

    private static LinkedHashMap<String, String> params(Element s) {
        // Keeps params in written order; a repeated name replaces the earlier value in place.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        for (Element p : children(s, "param")) {
            String name = attr(p, "name");
            // For example, <param name="amount"/> maps amount to "${amount}". Because presence is
            // tested with hasAttribute, an explicit value is always kept as written.
            params.put(name, p.hasAttribute("value") ? p.getAttribute("value") : "${" + name + "}");
        }
        return params;
    }
}
