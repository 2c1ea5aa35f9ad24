package ru.torteza.input.model.field.text;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Lays a value into a mask in which each '*' takes the next character of the value and any
 * other character is written as is (as in the phone mask "+7 (***) ***-**-**"). The mask is
 * the one of the first regex found in the value, else the default mask; no mask leaves the
 * value unchanged. By step, a partial value fills the mask as far as it goes and characters
 * beyond the mask are appended; otherwise only a value of exactly the mask's length is laid in.
 */
public class RegexFormatter implements Formatter {
    private static final char SLOT = '*';

    private String defaultMask;
    private boolean byStep;
    private Map<String, String> masks = new HashMap<>();

    public void setDefaultMask(String defaultMask) {
        this.defaultMask = defaultMask;
    }

    public void setByStep(Boolean byStep) {
        this.byStep = Boolean.TRUE.equals(byStep);
    }

    public void setMasks(Map<String, String> masks) {
        this.masks = masks;
    }

    @Override
    public String format(String value) {
        if (value == null) {
            return null;
        }
        String mask = defaultMask;
        for (Map.Entry<String, String> e : masks.entrySet()) {
            if (Pattern.compile(e.getKey()).matcher(value).find()) {
                mask = e.getValue();
                break;
            }
        }
        if (mask == null) {
            return value;
        }
        int slots = 0;
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == SLOT) {
                slots++;
            }
        }
        if (!byStep && value.length() != slots) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (int i = 0; i < mask.length() && pos < value.length(); i++) {
            char c = mask.charAt(i);
            sb.append(c == SLOT ? value.charAt(pos++) : c);
        }
        return sb.append(value.substring(pos)).toString();
    }
}
