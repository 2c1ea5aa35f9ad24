/*
 * Declares the server calls, each returning a typed Response or a bare int and signalling failure
 * with ConnectorException. LoaderUtils.sendRequest maps loader ids onto getBalance, getSubagents,
 * getTransfers, getMoneyCollections, getAllProblemPoints and getAllProblemAllTypePoints, deriving
 * their arguments from the loader Bundle or a constant.
 */
package ru.torteza.pay.srv;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.advanced.actions.request.RequestData;
import ru.torteza.pay.app.BaseApplication;

import slat.model.AccountFlowResult;
import slat.model.Auth;
import slat.model.AuthState;
import slat.model.Balance;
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

public interface Connector {

    /**
     * Nested listener with a long-returning query and an int-code handler; no method of Connector
     * itself takes one.
     */
    public static interface HttpConnectorListener {
        long getReferencesMaxVersion();

        void handleBalanceLock(int code);
    }

    int ping() throws ConnectorException;

    String getAppInfoFromMarket(String appPackage) throws ConnectorException;

    String getAppInfoFromServer(String pathToApk) throws ConnectorException;

    Response<UpdSystemParams> getUpdateUrl() throws ConnectorException;

    Response<List<Transfer>> sendReplenishment(int type, short dealerId, long sum, long endPeriod, String comment) throws ConnectorException;

    /**
     * cancel identifies a payment by external id, creation Date, id1 and an int sum, while
     * lockPayment and unlockPayment take only the long operation number.
     */
    Response<PaymentState> cancel(long externalId, Date created, String id1, int sumOutPayment) throws ConnectorException;

    Response<PaymentState> lockPayment(long operationNumber) throws ConnectorException;

    Response<PaymentState> unlockPayment(long operationNumber) throws ConnectorException;

    Response<EncashmentStste> sendEncashment(Encashment encashment) throws ConnectorException;

    /**
     * LoaderUtils passes the int stored under "transfer_loader", or 0 when that key is absent.
     */
    Response<List<Transfer>> getTransfers(int direction) throws ConnectorException;

    Response<Balance> getBalance() throws ConnectorException;

    Response<AuthState> autoAuthenticationRegistration(Auth auth, boolean makeReg) throws ConnectorException;

    Response<List<Subagent>> getSubagents() throws ConnectorException;

    Response<Menu> getMenu(long versionId) throws ConnectorException;

    /**
     * Deprecated; searchPaymentsNew takes the same SearchResponse and returns the same list type.
     */
    @Deprecated
    Response<List<PayItem>> searchPayments(SearchResponse searchResponse) throws ConnectorException;

    Response<List<PayItem>> searchPaymentsNew(SearchResponse searchResponse) throws ConnectorException;

    Response<List<PayItem>> getPaymentsById1(String id) throws ConnectorException;

    /**
     * Deprecated along with getStateById1; getState below instead takes one long id plus a Date.
     */
    @Deprecated
    Response<List<PaymentState>> getPaymentsStates(List<Long> operationId) throws ConnectorException;


    @Deprecated
    Response<List<PaymentState>> getStateById1(String id) throws ConnectorException;

    /**
     * The long id is paired with the Date of the first attempt.
     */
    Response<PaymentState> getState(long id, Date firstTryTime) throws ConnectorException;

    Response<Long> sendPayment(Payment payment) throws ConnectorException;

    Response<ProcessingResult> sendOnlinePayment(Payment payment) throws ConnectorException;

    /**
     * Deprecated batch form; sendPayment and sendOnlinePayment take a single Payment.
     */
    @Deprecated
    Response<Map<Long, Long>> sendPayments(List<Payment> paymentsList) throws ConnectorException;

    Response<Integer> confirm(Confirm confirm) throws ConnectorException;

    Response<List<CashBackCard>> getCashBackCard(long paymentId) throws ConnectorException;

    Response<References> getReferences(long id) throws ConnectorException;

    Response<List<DealerFeeResult>> loadDealerFee(SearchResponse searchResponse) throws ConnectorException;

    Response<List<AccountFlowResult>> loadAccountFlow(SearchResponse searchResponse) throws ConnectorException;

    /**
     * Returns the application object. SrvUtils.updateBalance needs a BaseApplication to reach the
     * default SharedPreferences.
     */
    BaseApplication getContext();

    /**
     * The money collection loader passes "2days" here.
     */
    Response<List<MoneyCollection>> getMoneyCollections(String time_condition) throws ConnectorException;

    Response<List<MoneyCollectionItem>> getMoneyCollectionDetails(int collectionId) throws ConnectorException;

    Response<Snapshot> getProblemPoints(String pointId, boolean showFilter) throws ConnectorException;

    Response<Snapshot> getAgentPoints(String targetType, boolean allPointType) throws ConnectorException;

    /**
     * The money terminals loader passes true only when "monitoring_loader" equals "true", ignoring
     * case.
     */
    Response<Snapshot> getAllProblemPoints(boolean showFilter) throws ConnectorException;

    Response<List<Subagent>> getAgentsList(String targetType) throws ConnectorException;

    /**
     * These four calls return a bare int instead of a Response wrapper.
     */
    int createNewCommand(Command command) throws ConnectorException;

    int updateOverdraftDate(int transferId, long newDate) throws ConnectorException;

    int removeTransfer(int cancelationId) throws ConnectorException;

    int sendEvent(Event event) throws ConnectorException;

    /**
     * Period bounds are passed as long values.
     */
    Response<List<PointStatisticsEntry>> getStatisticsPeriod(long dateStart, long dateEnd) throws ConnectorException;

    Response<RegistrationState> getRegistrationState(String authId) throws ConnectorException;

    Response<String> sendRegistrationRequest(Registration registration) throws ConnectorException;

    /**
     * Server parameters come back as java.util.Properties, with string keys and values.
     */
    Response<Properties> getSystemParams() throws ConnectorException;

    /**
     * Информация о всех точках имеющих проблемы
     *
     * @param showTransactions - признак использования фильтров
     * @return список точек с проблемами
     */
    Response<Snapshot> getAllProblemAllTypePoints(boolean showTransactions) throws ConnectorException;

    /**
     * Запрос данных с сервера, <br/>
     * Сделана заглушка для приема всех ответов в виде Data
     *
     * @param requestData данные для отправки
     * @return Список массивов данных
     * @throws ConnectorException в случае ошибки
     */
    Response<ru.torteza.input.model.advanced.actions.request.Response<Data>> request(RequestData requestData) throws ConnectorException;
}
