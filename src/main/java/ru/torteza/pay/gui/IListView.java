package ru.torteza.pay.gui;

import java.util.List;

/**
 * A screen that loads a list: the controller reports the start, the rows, an empty result or an
 * error.
 */
public interface IListView<T> extends IBaseView {
    void startRequest();

    void showList(List<T> list);

    void showEmptyView();

    void showError(int errorCode);

    void showError(Exception ex);
}
