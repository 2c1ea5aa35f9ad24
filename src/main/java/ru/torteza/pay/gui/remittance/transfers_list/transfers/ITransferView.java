package ru.torteza.pay.gui.remittance.transfers_list.transfers;

import ru.torteza.pay.gui.IBaseView;

import slat.model.Transfer;

/**
 * Интерфейс вью просмотра перевода
 */
public interface ITransferView extends IBaseView {
    /**
     * Обновить вью
     *
     * @param transfer  текущий перевод
     * @param direction направление - исходящий (свои переводы)/входящий (робота с клиентом)
     */
    void update(Transfer transfer, int direction);


    /**
     * показать progress dialog
     *
     * @param show true - показать, false - скрыть
     */
    @Override
    void showProgress(boolean show);

    /**
     * Как Fragment.isAdded()
     *
     * @return true если фрагмент еще в иерархии
     **/
    boolean isFragmentAdded();
}
