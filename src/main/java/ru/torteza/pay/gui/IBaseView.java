package ru.torteza.pay.gui;

import ru.torteza.pay.app.BaseApplication;

/**
 * What a controller may ask of any screen: whether it is still attached, its fragment, activity
 * and application, and to show its progress.
 */
public interface IBaseView {
    boolean isAdded();

    BaseFragmentActivity getBaseFragmentActivity();

    BaseApplication getBaseApplication();

    BaseFragment getBaseFragment();

    void showProgress(boolean show);
}
