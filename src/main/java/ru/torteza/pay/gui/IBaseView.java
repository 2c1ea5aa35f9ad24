package ru.torteza.pay.gui;

import ru.torteza.pay.app.BaseApplication;

/**
 * What a controller may ask of any screen: whether it is still attached, and its activity and
 * application.
 */
public interface IBaseView {
    boolean isAdded();

    BaseFragmentActivity getBaseFragmentActivity();

    BaseApplication getBaseApplication();
}
