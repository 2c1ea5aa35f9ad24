package ru.torteza.input.model.field.text;

import java.util.regex.Pattern;

/**
 * Accepts a value the whole of which matches the pattern.
 */
public class RegexValidator implements Validator {
    private final Pattern pattern;

    public RegexValidator(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public boolean validate(String value) {
        return value != null && pattern.matcher(value).matches();
    }
}
