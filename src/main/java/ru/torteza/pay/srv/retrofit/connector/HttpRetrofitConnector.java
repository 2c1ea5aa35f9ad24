/*
 * Implements the server Connector over Retrofit and OkHttp. Each server call first runs
 * lazyCreate, then builds a parameter map with getRequestParams: credentials from the AuthManager,
 * the hardware id, the method name, the app version and any call-specific values. It passes that
 * map to the matching ConnectorApi method and runs the call synchronously through exec. exec turns
 * transport errors and non-OK HTTP codes into ConnectorException. It then reads response headers:
 * the balance header goes to SrvUtils, a balance_lock code goes to the listener, and crcv2 is
 * checked against a body checksum. The two app-version lookups skip all of this and use a fresh
 * plain-text client.
 */
package ru.torteza.pay.srv.retrofit.connector;

import android.preference.PreferenceManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.advanced.actions.request.RequestData;
import ru.torteza.pay.app.AppAuthManager;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Constants;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.AuthManager;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.srv.ConnectorException;
import ru.torteza.pay.srv.ServerId;
import ru.torteza.pay.srv.SrvUtils;
import ru.torteza.pay.util.Utils;

import slat.io.ClientHandler;
import slat.io.JSonClientHandler;
import slat.io.JsonUtils;
import slat.io.WrongFormatException;
import slat.model.AccountFlowResult;
import slat.model.Auth;
import slat.model.AuthState;
import slat.model.Balance;
import slat.model.BalanceHeader;
import slat.model.CashBackCard;
import slat.model.Command;
import slat.model.Confirm;
import slat.model.DealerFeeResult;
import slat.model.Encashment;
import slat.model.EncashmentStste;
import slat.model.Event;
import slat.model.Menu;
import slat.model.MoneyCollection;
import slat.model.MoneyCollectionItem;
import slat.model.PayItem;
import slat.model.Payment;
import slat.model.PaymentState;
import slat.model.PointStatisticsEntry;
import slat.model.ProcessingResult;
import slat.model.References;
import slat.model.Registration;
import slat.model.RegistrationState;
import slat.model.Response;
import slat.model.SearchResponse;
import slat.model.Snapshot;
import slat.model.Subagent;
import slat.model.Transfer;
import slat.model.UpdSystemParams;
import slat.model.msg.MsgUtils;

public class HttpRetrofitConnector implements Connector {
    /**
     * Serializes model objects into parameter strings and parses the balance header. It stays null
     * until lazyCreate runs, so every method that uses it calls lazyCreate first.
     */
    private ClientHandler handler;

    /**
     * Formats the "date" parameter for getState and cancel using the device's default time zone.
     * It is created in lazyCreate, so it is null before the first server call.
     */
    private SimpleDateFormat sdf;
    /**
     * Source of the login and password placed on every request. It is backed by the default shared
     * preferences and read again for each call, so credential changes apply to the next request.
     */
    private AuthManager manager;
    /**
     * Retrofit proxy for the main server. Whether it is null is the only flag lazyCreate checks
     * when deciding to build the client.
     */
    private ConnectorApi connector;

    /**
     * Supplies the base URL and the HTTP and HTTPS ports that generateUrl combines into the
     * Retrofit base URL.
     */
    private ServerId serverId;
    /**
     * Sent as "hdw-id" on every main-server request.
     */
    private long hdwId;

    private BaseApplication context;
    private String version;
    /**
     * Provides the references version for the ref-version header and receives balance lock codes
     * from handleBalanceLimit.
     */
    private HttpConnectorListener listener;

    /**
     * Checks that context, serverId and version are non-null and creates the auth manager at once.
     * The network client is not built here; lazyCreate builds it on the first call.
     */
    public HttpRetrofitConnector(HttpConnectorListener listener, BaseApplication context, ServerId serverId,
                                 long hdwId, String version) {
        if (context == null) {
            throw new NullPointerException("Context is not set");
        }
        if (serverId == null) {
            throw new NullPointerException("ServerId is not set");
        }
        if (version == null) {
            throw new NullPointerException("Version is not set");
        }
        this.context = context;
        this.serverId = serverId;
        this.manager = new AppAuthManager(PreferenceManager.getDefaultSharedPreferences(this.context));
        this.hdwId = hdwId;
        this.version = version;
        this.listener = listener;
    }

    @Override
    public int ping() throws ConnectorException {
        lazyCreate();
        Response<Integer> response = exec("ping", connector.ping(getRequestParams("ping")));
        return response.getResult();
    }

    @Override
    public int sendEvent(Event event) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("event", handler.event(event));
        Response<Integer> response = exec("event", connector.sendEvent(getRequestParams("event", params)));
        return response.getResult();
    }

    @Override
    public Response<AuthState> autoAuthenticationRegistration(Auth authentication, boolean isReg) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("auth", handler.auth(authentication));
        params.put("is_reg", String.valueOf(isReg));
        Call<Response<AuthState>> call = connector.autoAuthenticationRegistration(getRequestParams("auth", params));
        return exec("auth", call);
    }

    @Override
    public Response<Integer> confirm(Confirm confirm) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("confirm", handler.confirm(confirm));
        Call<Response<Integer>> call = connector.confirm(getRequestParams("confirm", params));
        return exec("confirm", call);

    }

    @Override
    public Response<PaymentState> lockPayment(long id) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", Long.toString(id));
        Call<Response<PaymentState>> call = connector.lockPayment(getRequestParams("lock", params));
        return exec("lock", call);
    }

    @Override
    public Response<PaymentState> unlockPayment(long id) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", Long.toString(id));
        Call<Response<PaymentState>> call = connector.unlockPayment(getRequestParams("unlock", params));
        return exec("unlock", call);
    }

    @Override
    public Response<Menu> getMenu(long version) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ref_version", Long.toString(version));
        Call<Response<Menu>> call = connector.getMenu(getRequestParams("menu", params));
        return exec("menu", call);
    }

    @Override
    public Response<ProcessingResult> sendOnlinePayment(Payment payment) throws ConnectorException {
        lazyCreate();

        Map<String, String> params = new HashMap<String, String>();
        params.put("payment", handler.payment(payment));
        Call<Response<ProcessingResult>> call = connector.sendOnlinePayment(getRequestParams("opay", params));
        return exec("opay", call);
    }

    /**
     * Возвращает баланс.
     */
    @Override
    public Response<Balance> getBalance() throws ConnectorException {
        lazyCreate();
        Call<Response<Balance>> call = connector.getBalance(getRequestParams("balance"));
        return exec("balance", call);
    }

    /**
     * Проводит платеж на сервере.
     */
    @Override
    public Response<Long> sendPayment(Payment payment) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();

        params.put("payment", handler.payment(payment));
        Call<Response<Long>> call = connector.sendPayment(getRequestParams("pay", params));
        return exec("pay", call);
    }

    @Override
    public Response<PaymentState> getState(long externalId, Date created) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ext-id", Long.toString(externalId));
        params.put("date", sdf.format(created));

        Call<Response<PaymentState>> call = connector.getState(getRequestParams("state", params));
        return exec("state", call);
    }

    @Override
    public Response<PaymentState> cancel(long externalId, Date created, String id1, int sumOutPayment) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ext-id", Long.toString(externalId));
        params.put("id1", id1);
        params.put("sum-out-payment", Long.toString(sumOutPayment));
        params.put("date", sdf.format(created));

        Call<Response<PaymentState>> call = connector.cancel(getRequestParams("cancel", params));
        return exec("cancel", call);
    }

    @Override
    public Response<Snapshot> getProblemPoints(String condition, boolean showSub) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("condition", condition);
        params.put("sagents", Boolean.toString(showSub));
        Call<Response<Snapshot>> call = connector.getProblemPoints(getRequestParams("mon2", params));

        return exec("mon2", call);
    }
    @Override
    public Response<Snapshot> getAllProblemPoints(boolean showSub) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sagents", Boolean.toString(showSub));
        Call<Response<Snapshot>> call = connector.getProblemPoints(getRequestParams("mon_all_state", params));

        return exec("mon_all_state", call);
    }

    @Override
    public Response<Snapshot> getAllProblemAllTypePoints(boolean showSub) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sagents", Boolean.toString(showSub));
        Call<Response<Snapshot>> call = connector.getProblemPoints(getRequestParams("mon_all_state_all_point_type", params));

        return exec("mon_all_state_all_point_type", call);
    }

    @Override
    public Response<List<MoneyCollection>> getMoneyCollections(String condition) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("period", condition);
        Call<Response<List<MoneyCollection>>> call = connector.getMoneyCollections(getRequestParams("mcl", params));

        return exec("mcl", call);
    }

    @Override
    public Response<List<MoneyCollectionItem>> getMoneyCollectionDetails(int collectionId) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mc-id", Integer.toString(collectionId));
        Call<Response<List<MoneyCollectionItem>>> call = connector.getMoneyCollectionDetails(getRequestParams("mcd", params));

        return exec("mcd", call);
    }

    @Override
    public Response<List<Transfer>> sendReplenishment(int type, short dealerId, long sum, long endPeriod, String comment) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", Integer.toString(type));
        params.put("dealer", Short.toString(dealerId));
        params.put("sum", Long.toString(sum));
        params.put("date", Long.toString(endPeriod));
        if (comment != null) {
            params.put("comment", comment);
        }

        Call<Response<List<Transfer>>> call = connector.sendReplenishment(getRequestParams("replenish_new", params));
        return exec("replenish_new", call);
    }

    @Override
    public Response<List<Subagent>> getSubagents() throws ConnectorException {
        lazyCreate();
        Call<Response<List<Subagent>>> call = connector.getSubagents(getRequestParams("subagents"));
        return exec("subagents", call);
    }

    @Override
    public Response<List<PointStatisticsEntry>> getStatisticsPeriod(long dateStart, long dateEnd) throws ConnectorException {
        lazyCreate();
        Logger.i("Period: " + new Date(dateStart) + " - " + new Date(dateEnd));
        Map<String, String> params = new HashMap<String, String>();
        params.put("date_start", Long.toString(dateStart));
        params.put("date_end", Long.toString(dateEnd));

        Call<Response<List<PointStatisticsEntry>>> call = connector.getStatisticsPeriod(getRequestParams("statp", params));
        return exec("statp", call);
    }

    @Override
    public Response<List<PaymentState>> getStateById1(String id1) throws ConnectorException {
        lazyCreate();

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id1);

        Call<Response<List<PaymentState>>> call = connector.getStateById1(getRequestParams("state_id1", params));
        return exec("state_id1", call);
    }

    @Override
    public Response<ru.torteza.input.model.advanced.actions.request.Response<Data>>
    request(RequestData data) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("adv-data", handler.advanced(data));
        Call<Response<ru.torteza.input.model.advanced.actions.request.Response<Data>>> call =
                connector.request(getRequestParams("advanced", params));
        return exec("advanced", call);
    }

    @Override
    public Response<References> getReferences(long version) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ref_version", Long.toString(version));
        Call<Response<References>> call = connector.getReferences(getRequestParams("refs", params));
        return exec("refs", call);
    }

    @Override
    public int createNewCommand(Command command) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", handler.command(command));
        Response<Integer> response = exec("new_cmd", connector.createNewCommand(getRequestParams("new_cmd", params)));
        return response.getResult();
    }


    @Override
    public Response<List<PayItem>> getPaymentsById1(String id1) throws ConnectorException {
        lazyCreate();

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id1);

        Call<Response<List<PayItem>>> call = connector.getPaymentsById1(getRequestParams("payments_id1", params));
        return exec("payments_id1", call);
    }

    @Override
    public Response<List<Transfer>> getTransfers(int direction) throws ConnectorException {
        lazyCreate();

        Map<String, String> params = new HashMap<String, String>();
        params.put("direction", Integer.toString(direction));

        Call<Response<List<Transfer>>> call = connector.getTransfers(getRequestParams("transfers", params));
        return exec("transfers", call);
    }

    @Override
    public int removeTransfer(int id) throws ConnectorException {
        lazyCreate();

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", Integer.toString(id));

        Response<Integer> res = exec("rmtransfer", connector.removeTransfer(getRequestParams("rmtransfer", params)));
        return res.getResult();
    }

    @Override
    public int updateOverdraftDate(int transferId, long newDate) throws ConnectorException {
        lazyCreate();

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", Integer.toString(transferId));
        params.put("date", Long.toString(newDate));

        Response<Integer> res = exec("updtransfer", connector.updateOverdraftDate(getRequestParams("updtransfer", params)));
        return res.getResult();
    }

    @Override
    public Response<List<PaymentState>> getPaymentsStates(List<Long> lockedIds) throws ConnectorException {
        lazyCreate();

        Map<String, String> params = new HashMap<String, String>();
        params.put("ids", handler.paymentsIds(lockedIds));

        Call<Response<List<PaymentState>>> call = connector.getPaymentsStates(getRequestParams("states", params));
        return exec("states", call);
    }

    @Override
    public Response<Map<Long, Long>> sendPayments(List<Payment> paymentList) throws ConnectorException {
        lazyCreate();

        Map<String, String> params = new HashMap<String, String>();
        params.put("payments", handler.payments(paymentList));
        Call<Response<Map<Long, Long>>> call = connector.sendPayments(getRequestParams("pays", params));
        return exec("pays", call);
    }

    @Override
    public Response<UpdSystemParams> getUpdateUrl() throws ConnectorException {
        lazyCreate();
        Call<Response<UpdSystemParams>> call = connector.getUpdateUrl(getRequestParams("upd_url"));
        return exec("upd_url", call);
    }

    @Override
    public Response<Properties> getSystemParams() throws ConnectorException {
        lazyCreate();

        Call<Response<Properties>> call = connector.getSystemParams(getRequestParams("params"));
        return exec("params", call);
    }

    @Override
    public Response<List<Subagent>> getAgentsList(String targetType) throws ConnectorException {
        lazyCreate();

        Map<String, String> params = new HashMap<String, String>();
        params.put("target", targetType);

        Call<Response<List<Subagent>>> call = connector.getAgentsList(getRequestParams("al", params));
        return exec("al", call);
    }

    @Override
    public Response<Snapshot> getAgentPoints(String targetType, boolean allPointType) throws ConnectorException {
        lazyCreate();

        Map<String, String> params = new HashMap<String, String>();
        params.put("target", targetType);
        params.put("all_point_type", Boolean.toString(allPointType));

        Call<Response<Snapshot>> call = connector.getAgentPoints(getRequestParams("pl", params));
        return exec("pl", call);
    }

    @Override
    public Response<String> sendRegistrationRequest(Registration regInfo) throws ConnectorException {
        lazyCreate();

        Map<String, String> params = new HashMap<String, String>();
        String info = "";

        try {
            info = handler.registration(regInfo);
        } catch (WrongFormatException e) {
            Logger.e("Get info parse in json error", e);
        }
        params.put("info", info);
        Call<Response<String>> call = connector.sendRegistrationRequest(getRequestParams("reg", params));
        return exec("reg", call);
    }

    @Override
    public Response<RegistrationState> getRegistrationState(String pinCode) throws ConnectorException {
        lazyCreate();

        Map<String, String> params = new HashMap<String, String>();
        params.put("pin", pinCode);

        Call<Response<RegistrationState>> call = connector.getRegistrationState(getRequestParams("reg-state", params));
        return exec("reg-state", call);
    }


    @Override
    @Deprecated
    public Response<List<PayItem>> searchPayments(SearchResponse response) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("response", handler.search(response));
        Call<Response<List<PayItem>>> call = connector.searchPayments(getRequestParams("search", params));
        return exec("search", call);
    }

    @Override
    public Response<List<PayItem>> searchPaymentsNew(SearchResponse response) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("response", handler.search(response));
        Call<Response<List<PayItem>>> call = connector.searchPaymentsNew(getRequestParams("search_new", params));
        return exec("search_new", call);
    }

    @Override
    public Response<List<CashBackCard>> getCashBackCard(long id) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", Long.toString(id));
        Call<Response<List<CashBackCard>>> call = connector.getCashBackCard(getRequestParams("get_cbc_by_id_payment", params));
        return exec("get_cbc_by_id_payment", call);
    }

    @Override
    public Response<List<AccountFlowResult>> loadAccountFlow(SearchResponse response) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("response", handler.search(response));
        Call<Response<List<AccountFlowResult>>> call = connector.loadAccountFlow(getRequestParams("account-flow", params));
        return exec("account-flow", call);
    }

    @Override
    public Response<List<DealerFeeResult>> loadDealerFee(SearchResponse response) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        response.setShowSub(false);
        params.put("response", handler.search(response));
        Call<Response<List<DealerFeeResult>>> call = connector.loadDealerFee(getRequestParams("dealer-fee", params));
        return exec("dealer-fee", call);
    }

    @Override
    public Response<EncashmentStste> sendEncashment(Encashment encashment) throws ConnectorException {
        lazyCreate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("encashment", handler.encashment(encashment));
        Call<Response<EncashmentStste>> call = connector.sendEncashment(getRequestParams("encash", params));
        return exec("encash", call);
    }
    /**
     * Отправляет запрос на получение информации по версям с google market
     */
    @Override
    public String getAppInfoFromMarket(String packageName) throws ConnectorException {
        Logger.i(">>> Send request to check app version");
        ConnectorApi localConnector = lazyCreateLocalConnector();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", packageName);
        params.put("hl", "en");

        retrofit2.Response<String> sResponce;

        try {

            Call<String> call = localConnector.getAppInfoFromMarket(params);
            sResponce = call.execute();

        } catch (Exception ex) {
            Logger.e("<<< Error on send request", ex);
            throw new ConnectorException(ex);
        }

        Logger.i("<<< Response code = " + sResponce.code());
        if (sResponce.code() != Constants.SC_OK) {
            Logger.e("Response http error: " + sResponce.message());
            throw new ConnectorException(sResponce.message());
        }

        return sResponce.body();
    }

    @Override
    public String getAppInfoFromServer(String pathToApk) throws ConnectorException {
        Logger.i(">>> Send request to check app version");
        ConnectorApi localConnector = lazyCreateLocalConnector(pathToApk);
        retrofit2.Response<String> sResponce;
        try {
            Call<String> call = localConnector.getAppInfoFromSrv();
            sResponce = call.execute();
        } catch (Exception ex) {
            Logger.e("<<< Error on send request", ex);
            throw new ConnectorException(ex);
        }

        Logger.i("<<< Response code = " + sResponce.code());
        if (sResponce.code() != Constants.SC_OK) {
            Logger.e("Response http error: " + sResponce.message());
            throw new ConnectorException(sResponce.message());
        }

        return sResponce.body();
    }

    /**
     * Отправляет запрос на сервер. Если с сервера вернулось не 200, то бросает исключение.
     */
    private Response exec(String method, Call call) throws ConnectorException {
        Logger.i(">>> Send request url=" + serverId.getUrl() + ", method=" + method);
        retrofit2.Response<Response> sResponce;

        try {
            sResponce = call.execute();
        } catch (Exception ex) {
            Logger.e("<<< Error on send request", ex);
            throw new ConnectorException(ex);
        }


        // The body is logged before the status check, so failed replies still show in the log, as
        // "null" when there is no parsed body.
        Logger.i("<<< Response (on " + method + ") = " + String.valueOf(sResponce.body()) + "; code = " + sResponce.code());
        if (sResponce.code() != Constants.SC_OK) {
            Logger.e("Response http error: " + sResponce.message());
            throw new ConnectorException(sResponce.message());
        }

        BalanceHeader balance = null;
        // A malformed balance_header is logged and skipped. updateBalance is still called, with
        // balance left null.
        try {
            balance = handler.getBalanceHeader(sResponce.headers().get("balance_header"));
        } catch (WrongFormatException e) {
            Logger.e("Get balance error", e);
        }

        SrvUtils.updateBalance(balance, context);
        handleBalanceLimit(sResponce.headers());
        // A checksum mismatch does not stop the call. The body is returned either way.
        validateCrc(sResponce.headers().get("crcv2"), sResponce.body());

        return sResponce.body();
    }

    private void handleBalanceLimit(Headers header) {
        // Calls the listener only when a balance_lock header is present. A value of "3" gives
        // handleBalanceLock(3). A non-numeric value throws NumberFormatException, which is logged,
        // and the listener is skipped.
        if (header != null) {
            if (header.get("balance_lock") != null) {
                try {

                    int code = Integer.parseInt(header.get("balance_lock"));
                    listener.handleBalanceLock(code);
                } catch (Exception ex) {
                    Logger.e("handleBalanceLimit", ex);
                }
            }
        }


    }

    /**
     * Преобразует в соответствии с методом параметры запроса.
     */
    private Map<String, String> getRequestParams(String method) {
        // Builds the common parameters for calls with no call-specific values.
        return getRequestParams(method, null);
    }


    private Map<String, String> getRequestParams(String method, Map<String, String> extraParams) {
        // Common keys go in first and extras are added with putAll afterwards, so an extra with
        // the same key would replace a common value.
        Map<String, String> nvps = new HashMap<String, String>();
        nvps.put("login", manager.getLogin());
        nvps.put("password", manager.getPassword());
        nvps.put("hdw-id", Long.toString(hdwId));
        nvps.put("method", method);
        nvps.put("version", version);
        if (extraParams != null) {
            nvps.putAll(extraParams);
        }
        Logger.i("HWD CODE = " + Long.toString(hdwId));
        // Пароль в журнал не пишем
        Map<String, String> logged = new HashMap<String, String>(nvps);
        logged.put("password", "***");
        Logger.e(">>> Send: " + SrvUtils.getHttpRequest(logged, generateUrl(serverId.getUrl(), serverId.getHttpPort(), serverId.getHttpsPort())));

        return nvps;

    }

    /**
     * synchronized, so two threads making their first call build only one client. If creating the
     * OkHttp client fails, connector stays null and the next call tries again. handler and sdf are
     * set in the same block, so they are ready once any call returns from here.
     */
    private synchronized void lazyCreate() throws ConnectorException {
        if (connector == null) {
            Logger.i("--- Create retrofit client");


            OkHttpClient okHttpClient;
            try {

                okHttpClient = OkHttpClientCreator.createOkHttpClient(context, new LocalAddHeaderRequestListener());
            } catch (Exception ex) {
                Logger.e("--- Create retrofit client error", ex);
                throw new ConnectorException(ex);
            }
            String requesturl = generateUrl(serverId.getUrl(), serverId.getHttpPort(), serverId.getHttpsPort());
            Logger.i("Request url = " + requesturl);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(requesturl)
                    .addConverterFactory(GsonConverterFactory.create(JsonUtils.createGson()))
                    .client(okHttpClient)
                    .build();
            connector = retrofit.create(ConnectorApi.class);
            handler = new JSonClientHandler();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Logger.i("--- Create client done!");
        }
    }

    private class LocalAddHeaderRequestListener implements OkHttpClientCreator.AddHeaderRequestListener {
        /**
         * Invoked from the OkHttp client's interceptor for each request. The references version is
         * read from the listener on every request, so the header always carries the current value.
         * The crc header is computed from the query of the request being sent.
         */
        @Override
        public Request addHeader(Interceptor.Chain chain) {
            long refVersion = listener.getReferencesMaxVersion();
            return chain.request()
                    .newBuilder()
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("crc", getCrc(chain))
                    .addHeader("ref-version", Long.toString(refVersion))
                    .build();
        }

    }

    /*
     * Создает клиента для обращений к гуглу.
     */
    private synchronized ConnectorApi lazyCreateLocalConnector() throws ConnectorException {
        String url = "https://play.google.com/";
        return lazyCreateLocalConnector(url);
    }

    /**
     * Builds a new client on every call; nothing is cached. It is a plain OkHttp client without
     * the header interceptor, and the scalars converter returns response bodies as String.
     */
    private synchronized ConnectorApi lazyCreateLocalConnector(String url) throws ConnectorException {
        Logger.i("--- Create local client for " + url);
        OkHttpClient okHttpClient;
        try {
            okHttpClient = new OkHttpClient.Builder().build();
        } catch (Exception ex) {
            Logger.e("--- Create retrofit client error", ex);
            throw new ConnectorException(ex);
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(okHttpClient)
                .build();
        Logger.i("--- Create local client for " + url + " done!");
        return retrofit.create(ConnectorApi.class);
    }

    private void validateCrc(String crc, Response responseEntity) {
        try {
            // The checksum is computed from the parsed body's toString and compared with crcv2. No
            // header means no check, and a mismatch is logged and shown to the user as message 15.
            // Any exception, such as from a null body, is only logged.
            String resposeCrc = Utils.getCheckSum(responseEntity.toString());
            if (crc != null) {
                if (!crc.equals(resposeCrc)) {
                    Logger.e("*  Crc response is not correct!");
                    Toast.makeText(context, MsgUtils.getMessage(15), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }

    private String getCrc(Interceptor.Chain chain) {
        String crc32;
        try {
            // Query "a=1&b=2" becomes "a:1;b:2;" before the checksum. A request with no query
            // makes query() return null, and the resulting exception is caught so the header falls
            // back to "0".
            String info = chain.request().url().query().replace("=", ":").replace("&", ";") + ";";
            crc32 = Utils.getCheckSum(info);
        } catch (Exception ex) {
            Logger.e("Error on get crc", ex);
            crc32 = "0";
        }

        return crc32;
    }

    private static String generateUrl(String url, int httpPort, int httpsPort) {
        // Убираем json и сразу стучимся в mobile
        boolean ssl = url.contains("https");
        return url.replace("/mobile/json",
                ":" + (ssl ? httpsPort : httpPort) + "/mobile/");
    }

    @Override
    public BaseApplication getContext() {
        return context;
    }

}
