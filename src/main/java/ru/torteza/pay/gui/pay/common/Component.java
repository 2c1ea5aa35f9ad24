package ru.torteza.pay.gui.pay.common;

import android.view.View;

import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.Field;

/**
 * One form field on screen. getRoot is what is added to the layout, getView the input that takes
 * the focus when validate fails; extractValue gives the submitted elements by key.
 */
public interface Component {

    boolean validate();

    View getView();

    View getRoot();

    Field getField();

    String getId();

    Map<String, InputElement> extractValue();
}
