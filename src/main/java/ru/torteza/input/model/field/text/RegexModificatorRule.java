package ru.torteza.input.model.field.text;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * When regex is found in a value, every match of target is replaced by value ($1 etc. allowed).
 */
public class RegexModificatorRule implements Serializable {
    private final Pattern regex;
    private final String target;
    private final String value;

    public RegexModificatorRule(String regex, String target, String value) {
        this.regex = Pattern.compile(regex);
        this.target = target;
        this.value = value == null ? "" : value;
    }

    public String apply(String s) {
        return regex.matcher(s).find() ? s.replaceAll(target, value) : s;
    }
}
