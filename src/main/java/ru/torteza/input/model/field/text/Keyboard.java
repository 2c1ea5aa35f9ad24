package ru.torteza.input.model.field.text;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * The on-screen keyboard of a field: its type, its layouts in order (e.g. "ru", "en", "symb"), the
 * letter case, the ac flag and an extra key (e.g. '.'), which may be null.
 */
public class Keyboard implements Serializable {
    private final KeyboardType type;
    private final List<String> layouts;
    private final KeyboardCase keyboardCase;
    private final boolean ac;
    private final Character extra;

    public Keyboard(KeyboardType type, Character extra) {
        this(type, Collections.<String>emptyList(), KeyboardCase.Lower, true, extra);
    }

    public Keyboard(KeyboardType type, List<String> layouts, KeyboardCase keyboardCase, boolean ac, Character extra) {
        this.type = type;
        this.layouts = layouts;
        this.keyboardCase = keyboardCase;
        this.ac = ac;
        this.extra = extra;
    }

    public KeyboardType getType() {
        return type;
    }

    public List<String> getLayouts() {
        return layouts;
    }

    public KeyboardCase getCase() {
        return keyboardCase;
    }

    public boolean isAc() {
        return ac;
    }

    public Character getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return type + layouts.toString() + keyboardCase + (ac ? ":ac" : "") + (extra == null ? "" : ":" + extra);
    }
}
