package ru.torteza.pay.gui.common.confirm;

import ru.torteza.pay.gui.IBaseView;

/**
 * A screen that sends a login confirmation through ConfirmController.
 */
public interface IConfirmView extends IBaseView {
}
