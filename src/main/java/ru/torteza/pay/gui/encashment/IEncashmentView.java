package ru.torteza.pay.gui.encashment;

import java.util.List;

import ru.torteza.pay.gui.IBaseView;

/**
 * Интерфейс для View связанной с инкассациями {@link EncashmentFragment} Его
 * используем для управления View в {@link EncashmentController}
 */
public interface IEncashmentView extends IBaseView {
    // Обновляет View
    void updateView(List<EncashmentItem> cashItems);

}
