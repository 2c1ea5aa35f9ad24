package ru.torteza.pay.gui.remittance.replenish_list.replenish;

import android.os.AsyncTask;

import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;

import slat.model.Response;
import slat.model.Subagent;
import slat.model.Transfer;

/**
 *	Класс помощник контроллера. Выполняет запрос на регистрацию пополнения в отдельном потоке.
 *	Извещает результат выполнения запроса через интерфейс ReplenishmentTaskListener
 */
public class ReplenishmentTaskFragment extends AsyncTask<Void, Void, Object> {
    private ReplenishmentTaskListener listener;
    private Subagent dealer;
    private int type;
    /**
     * Amount in hundredths, as computed by the controller.
     */
    private long sum;
    private long endPeriod;
    private String comment;

    @Inject Connector connector;

    public ReplenishmentTaskFragment(Subagent dealer, int type, long sum, long endPeriod, String comment, ReplenishmentTaskListener listener) {
        this.dealer = dealer;
        this.type = type;
        this.sum = sum;
        this.endPeriod = endPeriod;
        this.comment =comment;
        this.listener = listener;
        // The connector is injected here, so it is set before execute() can call doInBackground.
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected Object doInBackground(Void... voids) {
        Object output;

        try {

            // Any exception is returned as the result rather than thrown. onPostExecute then
            // reports it on the UI thread.
            output = connector.sendReplenishment(type, dealer.getId(), sum, endPeriod, comment);

        } catch (Exception e) {
            output = e;
        }

        return output;
    }

    @Override
    protected void onPostExecute(Object results) {
        if (results instanceof Exception) {
            listener.onError((Exception) results);
        } else {
            // Anything that is not an Exception is taken to be the server response. A result of 0
            // means success, and every other value is passed on as an error code.
            Response<List<Transfer>> res =  (Response<List<Transfer>>) results;
            // 0 - запрос выполнен успешно
            if (res.getResult() == 0) {
                listener.onResult(res.getData());
            } else {
                listener.onError(res.getResult());
            }
        }
    }

    /**
     * Интефейс для обратной связи с источником.
     */
    public interface ReplenishmentTaskListener {

        /**
         * Вызывается до запуска AsyncTask
         */
        void onStart();

        /**
         * Вызывается при получении от сервера кода ошибки
         * @param errorCode код ошибки
         */
        void onError(int errorCode);

        /**
         * Вызывается при внутрений ошибки (ошибка приложение/сетевого подключения / Неожидаемая ошибка)
         * @param e Exception. Исключение возникшие при выполнении запроса
         */
        void onError(Exception e);

        void onResult(List<Transfer> result);
    }
}
