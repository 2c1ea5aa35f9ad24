package ru.torteza.pay.gui.pay;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the names a scenario may give an input screen type to "digital" or "letter". Any other
 * name comes back unchanged.
 */
public class Synonyms {

    private static final Map<String, String> SYNONYMS = new HashMap<>();

    static {
        SYNONYMS.put("numeric", "digital");
        SYNONYMS.put("number", "digital");
        SYNONYMS.put("text", "letter");
        SYNONYMS.put("string", "letter");
    }

    private Synonyms() {
        throw new IllegalAccessError("Utility class");
    }

    public static String get(String type) {
        String name = SYNONYMS.get(type);
        return name != null ? name : type;
    }
}
