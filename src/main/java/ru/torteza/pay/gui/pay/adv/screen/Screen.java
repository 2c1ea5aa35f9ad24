package ru.torteza.pay.gui.pay.adv.screen;

import android.view.View;

import java.util.Map;

import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.screen.description.ScreenDescription;

/**
 * A scenario screen: built from its description and the data collected so far.
 */
public interface Screen extends Navigable {

    void init(ScreenDescription sd, Map<String, Object> data) throws InitException;

    View getView();
}
