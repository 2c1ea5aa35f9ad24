/*
 * Sends the entered payment fields to the server as an adv-check request and reports a combined
 * error code to a UniversalTaskListener. execute copies the input elements into a key-value map on
 * a RequestData for the current service and provider, then starts RequestTask. RequestTask calls
 * onStart, performs the request in the background, and maps the server response to onResult or
 * onError on the UI thread. setIdProvider must be called before execute for a provider to be
 * included; otherwise the provider is sent as null.
 */
package ru.torteza.pay.tasks;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.advanced.actions.request.RequestData;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;

import slat.model.Response;

/**
 * Запуск на проверку введённых параметров
 */
public class VerifyPaymentDataTask {

    private static final String ADV_CHECK = "adv-check";
    /**
     * With ATTEMPTS at 1 the request loop below makes a single call. TIMEOUT_ALL caps the total
     * time, in seconds, across attempts.
     */
    private static final int ATTEMPTS = 1;
    private static final int TIMEOUT = 20;
    private static final int TIMEOUT_ALL = 120;

    @Inject
    Connector conn;

    private List<InputElement> params;

    private short idService;

    private Short idProvider;

    private UniversalTaskListener<Integer> listener;

    public VerifyPaymentDataTask(List<InputElement> params, short idService, UniversalTaskListener<Integer> listener) {

        this.params = params;
        this.idService = idService;
        this.listener = listener;

        BaseApplication.getComponentManager().inject(this);
    }

    public String getFunction() {
        return ADV_CHECK;
    }

    public short getIdService() {
        return idService;
    }

    public void setIdService(short idService) {
        this.idService = idService;
    }

    public Short getIdProvider() {
        return idProvider;
    }

    public void setIdProvider(Short idProvider) {
        this.idProvider = idProvider;
    }

    public void execute() {

        RequestData rd = new RequestData();
        rd.setIdService(idService);
        rd.setIdProvider(idProvider);
        rd.setFunction(ADV_CHECK);

        HashMap<String, String> map = new HashMap<String, String>();

        if (params != null) {
            for (InputElement ie : params) {
                if (ie != null) {
                    // Null elements are skipped, and a repeated key keeps the value of the last
                    // element with that key.
                    map.put(ie.getKey(), ie.getValue());
                }
            }
        }
        rd.setParams(map);

        new RequestTask(rd).execute();
    }

    private class RequestTask extends AsyncTask<Void, Void, Object> {

        private RequestData requestData;

        public RequestTask(RequestData requestData) {
            this.requestData = requestData;
            // onStart fires in the constructor, on the thread that calls execute, before the
            // background work is queued.
            listener.onStart();
        }

        @Override
        public Object doInBackground(Void... params) {

            Exception lastEx = null;
            try {

                long startTime = System.currentTimeMillis();

                for (int i = 0; i < ATTEMPTS; i++) {
                    try {
                        return conn.request(requestData);
                    } catch (Exception ex) {
                        lastEx = ex;
                        if (i < 0) {
                            Thread.sleep(1000 * TIMEOUT);
                        }
                        if (System.currentTimeMillis() - startTime > TIMEOUT_ALL * 1000) {
                            break;
                        }
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return lastEx;
        }

        @Override
        protected void onPostExecute(Object result) {

            if (result instanceof Exception) {
                listener.onError((Exception) result);
            } else {
                // Any non-exception result is treated as the server Response wrapper. A result
                // code of 0 leads to decoding the data; any other code is passed to onError.
                Response<ru.torteza.input.model.advanced.actions.request.Response<Data>> serverResp = (Response<ru.torteza.input.model.advanced.actions.request.Response<Data>>) result;

                if (serverResp.getResult() == 0) {
                    ru.torteza.input.model.advanced.actions.request.Response<Data> data = serverResp.getData();
                    // The server error goes into the high byte and the service error is added
                    // below it. For example, server 2 and service 5 give 2 * 256 + 5 = 517, so
                    // service errors up to 255 keep the two parts separable.
                    int i = (data.getServerError() << 8);
                    i += data.getServiceError();
                    listener.onResult(i);
                } else {
                    listener.onError(serverResp.getResult());
                }
            }
        }
    }
}
