package ru.torteza.input.model.field.text;

import java.util.List;

/**
 * Applies its rules in order, each to the result of the one before.
 */
public class RegexModificator implements Modificator {
    private final List<RegexModificatorRule> rules;

    public RegexModificator(List<RegexModificatorRule> rules) {
        this.rules = rules;
    }

    @Override
    public String modify(String value) {
        if (value == null) {
            return null;
        }
        for (RegexModificatorRule rule : rules) {
            value = rule.apply(value);
        }
        return value;
    }
}
