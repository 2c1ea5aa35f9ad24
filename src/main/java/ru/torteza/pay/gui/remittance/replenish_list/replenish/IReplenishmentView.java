package ru.torteza.pay.gui.remittance.replenish_list.replenish;

import java.util.Date;

import ru.torteza.pay.gui.IBaseView;

/**
 * Интерфейс представления для фрагмента ReplenishmentFragment
 */
public interface IReplenishmentView extends IBaseView {

        /**
         * Скрыть клавиатуру
         */
        void hideKeyboard();

        /**
         * Возращает состояние наличия(создания) фрагмента
         * @return True - фрагмент создан. False - иначе
         */
        boolean isFragmentAdded();

        /**
         * Скрыть или отобразить настройку овердрафта
         * @param visible Видимость (View.GONE или View.VISIBLE)
         */
        void updateOverdraftLayoutVisible(int visible);

        /**
         * Иницилиазация виджета для задания даты
         * @param currentDate текущая дата
         * @param minDate миним. дата
         * @param maxDate максим. дата.
         * @param initType тип начальной иниц-ии
         */
        void initDatePicker(Date currentDate, Date minDate, Date maxDate, String initType);

        /**
         * Иницилиазация View всеми данными
         * @param replenishmentType Тип пополнения
         * @param comment Коментарий
         * @param sum Сумма
         */
        void initView(int replenishmentType, String comment, String sum);

        /**
         * Сообщить представление о выполнения операции
         * @param visible True - Началась операция. False - Операция выполнена
         */
        @Override
        void showProgress(boolean visible);

        /**
         * Установка информационного сообщения об ошибке в виджете для задания суммы
         */
        void setReplenishmentSumError(String textError);

}
