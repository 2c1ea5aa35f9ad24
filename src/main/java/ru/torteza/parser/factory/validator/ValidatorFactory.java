/*
 * Turns a verify element of a universal form into a text field validator. A regex attribute wins
 * outright; otherwise each range child becomes one Range, and the list goes to a
 * NumericRangeValidator.
 */
package ru.torteza.parser.factory.validator;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ru.torteza.input.model.field.numeric.Range;
import ru.torteza.input.model.field.text.NumericRangeValidator;
import ru.torteza.input.model.field.text.RegexValidator;
import ru.torteza.input.model.field.text.Validator;
import ru.torteza.parser.ParseException;

public final class ValidatorFactory {
    private ValidatorFactory() {
    }

    /**
     * {@code <verify regex="..."/>}: the whole value must match; {@code <verify><range min max/>...</verify>}:
     * a number inside one of the ranges (a missing bound is open).
     */
    public static Validator createUni(Element verify) throws ParseException {
        // The regex check comes first, so range children of an element that also has a regex
        // attribute are ignored.
        if (verify.hasAttribute("regex")) {
            return new RegexValidator(verify.getAttribute("regex"));
        }
        List<Range> ranges = new LinkedList<>();
        for (Node n = verify.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "range".equals(n.getNodeName())) {
                Element r = (Element) n;
                ranges.add(new Range(bound(r, "min"), bound(r, "max")));
            }
        }
        // A verify with neither a regex nor a range is an error, not a validator with an empty
        // range list.
        if (ranges.isEmpty()) {
            throw new ParseException("verify has neither a regex nor a range");
        }
        return new NumericRangeValidator(ranges);
    }

    private static Float bound(Element e, String name) {
        // An absent bound is null, which is an open end; a present but non-numeric bound such as
        // "abc" makes Float.valueOf throw NumberFormatException, which createUni does not catch.
        return e.hasAttribute(name) ? Float.valueOf(e.getAttribute(name)) : null;
    }
}
