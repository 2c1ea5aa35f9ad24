package ru.torteza.pay.gui.encashment.add;

import ru.torteza.pay.gui.IBaseView;

/**
 * View of the add-encashment screen, driven by {@link AddEncashmentController}.
 */
public interface IAddEncashmentView extends IBaseView {
    // Closes the screen and returns to the entry activity
    void activityCansel();
}
