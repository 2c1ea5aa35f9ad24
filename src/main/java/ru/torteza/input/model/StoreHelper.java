package ru.torteza.input.model;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StoreHelper {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    private StoreHelper() {
    }

    /**
     * The InputElement values of the data map; other values are not payment items.
     */
    public static List<InputElement> convert(Map<String, Object> data) {
        List<InputElement> res = new LinkedList<>();
        if (data != null) {
            for (Object o : data.values()) {
                if (o instanceof InputElement) {
                    res.add((InputElement) o);
                }
            }
        }
        return res;
    }

    /**
     * Replaces each ${key} with the value stored under key (an InputElement gives its original
     * value); a missing key gives an empty string. Null stays null.
     */
    public static String fill(String template, Map<String, ?> values) {
        if (template == null) {
            return null;
        }
        Matcher m = PLACEHOLDER.matcher(template);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Object o = values.get(m.group(1));
            String s = o instanceof InputElement ? ((InputElement) o).getOriginalValue() : (o == null ? null : o.toString());
            m.appendReplacement(sb, Matcher.quoteReplacement(s == null ? "" : s));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
