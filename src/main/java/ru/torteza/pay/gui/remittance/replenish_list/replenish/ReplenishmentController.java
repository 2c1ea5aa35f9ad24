package ru.torteza.pay.gui.remittance.replenish_list.replenish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.gui.common.components.DateEdit;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.Subagent;
import slat.model.Transfer;

/**
 *	Контроллер для для фрагмента ReplenishmentFragment
 */
public class ReplenishmentController implements DateEdit.DateSelectListener {
    private static final String ITEM_TAG = "item";

    private IReplenishmentView view; //Исзначально null;

    /**
     * TODAY is taken once, when the controller is created, and the two limits below are counted from it in
     * milliseconds.
     */
    private final long TODAY = new Date().getTime();
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day. This still fits in an int.
     */
    private final long TOMORROW = TODAY + ((1000 * 60 * 60 ) * 24);
    /**
     * 1000L * 60 * 86400 = 5,184,000,000 ms, which is 60 days. The L keeps the product from
     * overflowing int.
     */
    private final long MAX_PERIOD = TODAY + ((1000L * 60 ) * 86400);

    private ReplenishmentModel model; //Исзначально null

    /**
     * A saved model takes priority over the fragment arguments. Only a fresh model reads the
     * subagent and gets tomorrow as its default overdraft date.
     */
    public ReplenishmentController(Bundle utilArgs, Bundle saveInstanceArgs, IReplenishmentView view) {
        this.view = view;

        if (saveInstanceArgs != null && saveInstanceArgs.containsKey(ITEM_TAG)) {
            model = saveInstanceArgs.getParcelable(ITEM_TAG);
        }

        if (model == null) {
            model = new ReplenishmentModel();

            //Если аргументы установленные при создании фрагмента существуют и содержат ключ
            if (utilArgs != null && utilArgs.containsKey(ITEM_TAG)) {

                //Получает субагента, для которого выполняется пополнение
                model.setsAgent((Subagent) utilArgs.getSerializable(ITEM_TAG));

                //const setting
                model.setOverdraftDate(TOMORROW);
            }
        }
    }

    /**
     * Ивент onCreateView()
     * Иницилазация View
     */
    public void initView() {
        initDatePicker();

        // The model stores the type from 1, but the spinner counts from 0, so the value is shifted
        // down by one.
        view.initView(model.getReplenishmentType() - 1, model.getComment(), model.getSum());
    }

    /**
     * Сохранение данных при пересоздании фрагмента
     * @param saveInstanceArgs выходные данные
     */
    public void onSaveInstanceState(Bundle saveInstanceArgs) {
        if (saveInstanceArgs != null)
            saveInstanceArgs.putParcelable(ITEM_TAG, model);
    }

    /**
     * Обновление поля коментарий в моделе
     * @param comment коментарий
     */
    public void updateComment(String comment) {
        model.setComment(comment);
    }

    /**
     * Обновление поля сумма в моделе
     * @param sum сумма
     */
    public void updateSum(String sum) {
        model.setSum(sum);
    }

    /**
     * Обновление поля тип пополнения в моделе
     * @param position выбранный эементо в виджете спинер (значение назначается начиная с 1, а спинер начинает с 0. Соответственно значение сдвигается на 1)
     *
     */
    public void updateReplenishmentType(int position) {
        // Type 1 hides the overdraft settings and type 2 shows them. Any other value leaves the
        // visibility unchanged.
        model.setReplenishmentType(position + 1);

        if (model.getReplenishmentType() == 1) { 			// приоритетное
            view.updateOverdraftLayoutVisible(View.GONE);
        } else if (model.getReplenishmentType() == 2) { 	// плановые
            view.updateOverdraftLayoutVisible(View.VISIBLE);
        }
    }

    /**
     * Иницилиация  виджета для задания даты
     */
    private void initDatePicker() {
        // The picker allows dates from tomorrow up to 60 days after the controller is created.
        view.initDatePicker(new Date(model.getOverdraftDate()), new Date(TOMORROW), new Date(MAX_PERIOD), null);
    }

    /**
     * Перехватчик события задания даты
     * @param date выбранная дата
     */
    @Override
    public void onDateSet(long date) {
        model.setOverdraftDate(date);
    }

    /**
     * ОТправка информации на сервер для регистрации задание на пополнение
     */
    public void sendReplenishment() {
        // Text that can't be parsed, including an empty field, puts the error on the sum field and
        // sends nothing.
        double sum = 0;
        try {
            sum = convertStringSumToDoumle();
        } catch (NumberFormatException e) {
            view.setReplenishmentSumError(view.getBaseFragmentActivity().getString(R.string.sum_error_void));
            return ;
        }

        // The amount is sent in hundredths and rounded to the nearest whole, so "10.5" becomes
        // 1050.
        sum*=100;

        new ReplenishmentTaskFragment(model.getsAgent(), model.getReplenishmentType(), Math.round(sum),
                model.getOverdraftDate(), model.getComment(), new LocalReplenishmentTaskListener()).execute();
    }

    /**
     * Сведения суммы из типа String в тип Double
     * @return Double сумма
     * @throws NumberFormatException
     */
    private double convertStringSumToDoumle() throws NumberFormatException{
        return Double.parseDouble(model.getSum());
    }

    /**
     * Помошник в выполнения запроса на регистрацию задание на пополнение в отдельном потоке
     */
    private class LocalReplenishmentTaskListener implements ReplenishmentTaskFragment.ReplenishmentTaskListener {
        /**
         * Results can arrive after the fragment is detached, so every callback acts only while the
         * fragment is still added.
         */
        @Override
        public void onStart() {
            if (view.isFragmentAdded()) {
                view.showProgress(true);
            }
        }

        @Override
        public void onResult(List<Transfer> result) {
            if (view.isFragmentAdded()) {
                view.showProgress(false);
                Toast.makeText(view.getBaseFragmentActivity(),  R.string.replenishment_success, Toast.LENGTH_LONG).show();
                view.hideKeyboard();

                //Интент с помощью которого будет обновлен список. Результат запроса хранится в result
                Intent updateIntent = new Intent("replenish_update");

                //помещение результата запроса в Intent
                updateIntent.putExtra(ITEM_TAG, (ArrayList) result);

                //Получения экземпляра LocalBroadcastManager производящего отпраку широковещательных сообщений
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(view.getBaseFragmentActivity());

                //отправка Intent для обновления списка
                localBroadcastManager.sendBroadcast(updateIntent);

                //Возврат на предыдущий экран
                FragmentUtilsV2.goBack(view.getBaseFragmentActivity());

            }
        }

        @Override
        public void onError(int errorCode) {
            if (view.isFragmentAdded()) {
                view.showProgress(false);

                // Code 13 shows the insufficient-funds text on the sum field. Every other code
                // goes to a dialog.
                if (errorCode == 13) {
                    view.setReplenishmentSumError(
                            view.getBaseFragmentActivity().getString(R.string.replenishment_insufficient_funds));
                } else {
                    DialogHelper.show(view.getBaseFragmentActivity(), errorCode);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            if (view.isFragmentAdded()) {
                view.showProgress(false);
                DialogHelper.show(view.getBaseFragmentActivity(),
                        view.getBaseFragmentActivity().getString(R.string.task_network_error), e);
            }
        }

    }
}
