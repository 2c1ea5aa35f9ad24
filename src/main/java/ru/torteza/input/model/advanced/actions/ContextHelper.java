package ru.torteza.input.model.advanced.actions;

import java.util.HashMap;
import java.util.Map;

public final class ContextHelper {
    private ContextHelper() {
    }

    /**
     * A new map with the entries of data, then those of local (either may be null).
     */
    public static Map<String, Object> mergeData(Map<String, Object> data, Map<String, Object> local) {
        Map<String, Object> res = new HashMap<>();
        if (data != null) {
            res.putAll(data);
        }
        if (local != null) {
            res.putAll(local);
        }
        return res;
    }
}
