package ru.torteza.pay.gui.pay.uni;

import android.view.View;

import ru.torteza.pay.gui.pay.common.Component;

/**
 * The universal form screen as UniversalProviderController sees it: the controller adds the
 * views of the fields in order and registers the components to validate and read.
 */
public interface IUniversalProviderView {

    void addComponent(Component cmp);

    void resetComponent();

    void addView(View newView);
}
