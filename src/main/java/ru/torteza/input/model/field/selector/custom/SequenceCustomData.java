package ru.torteza.input.model.field.selector.custom;

import java.io.Serializable;

import ru.torteza.input.model.field.ScreenSequence;

/**
 * The fields a selector item brings with it, kept under the item's "#sequence".
 */
public class SequenceCustomData implements Serializable {
    private final ScreenSequence screenSequence;

    public SequenceCustomData(ScreenSequence screenSequence) {
        this.screenSequence = screenSequence;
    }

    public ScreenSequence getScreenSequence() {
        return screenSequence;
    }
}
