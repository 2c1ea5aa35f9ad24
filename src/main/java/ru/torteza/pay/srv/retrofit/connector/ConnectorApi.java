/*
 * Declares a Retrofit client for a payment-processing backend. Nearly every method is a POST to
 * the same relative path "json", so the only things that vary between calls are the query
 * parameters the caller supplies and the response type the converter is asked to produce. Replies
 * come wrapped in the generic slat Response, with the payload type chosen per call. Two GET
 * methods fetch application info as plain strings. Each method returns an unexecuted Call, and
 * nothing is sent until the caller runs execute or enqueue on it.
 */
package ru.torteza.pay.srv.retrofit.connector;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import ru.torteza.input.model.Data;

import slat.model.AccountFlowResult;
import slat.model.AuthState;
import slat.model.Balance;
import slat.model.CashBackCard;
import slat.model.DealerFeeResult;
import slat.model.EncashmentStste;
import slat.model.Menu;
import slat.model.MoneyCollection;
import slat.model.MoneyCollectionItem;
import slat.model.PayItem;
import slat.model.PaymentState;
import slat.model.PointStatisticsEntry;
import slat.model.ProcessingResult;
import slat.model.References;
import slat.model.RegistrationState;
import slat.model.Response;
import slat.model.Snapshot;
import slat.model.Subagent;
import slat.model.Transfer;
import slat.model.UpdSystemParams;

/**
 * Retrofit creates the implementation of this interface at runtime. A Call can be executed only
 * once, so a retry needs clone. A null map, key or value passed to a QueryMap parameter makes
 * Retrofit throw IllegalArgumentException when the request is built.
 */
public interface ConnectorApi {

    /**
     * The raw Response type leaves the payload untyped, so callers of ping, createNewCommand,
     * updateOverdraftDate, sendEvent and removeTransfer can only inspect the envelope, not a typed
     * body.
     */
    @POST("json")
    Call<Response> ping(@QueryMap Map<String, String> parameters);

    /**
     * The inner Response is written with its full package name because its simple name clashes
     * with the imported slat.model.Response that wraps it.
     */
    @POST("json")
    Call<Response<ru.torteza.input.model.advanced.actions.request.Response<Data>>> request(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<Integer>> confirm(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<PaymentState>> cancel(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<ProcessingResult>> sendOnlinePayment(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response> createNewCommand(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<Long>> sendPayment(@QueryMap Map<String, String> parameters);

    /**
     * searchPaymentsNew below posts to the same path and has the same parameter and return types,
     * so any difference between the two calls lies only in the parameters the caller sends.
     */
    @Deprecated
    @POST("json")
    Call<Response<List<PayItem>>> searchPayments(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<List<PayItem>>> searchPaymentsNew(@QueryMap Map<String, String> parameters);

    /**
     * The reply payload is a map from Long to Long. The shown code does not say what the keys and
     * values stand for.
     */
    @POST("json")
    Call<Response<Map<Long, Long>>> sendPayments(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<Snapshot>> getAgentPoints(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<Snapshot>> getProblemPoints(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response> updateOverdraftDate(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<Balance>> getBalance(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response> sendEvent(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<List<CashBackCard>>> getCashBackCard(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<List<PayItem>>> getPaymentsById1(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<List<PointStatisticsEntry>>> getStatistics(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<List<PointStatisticsEntry>>> getStatisticsPeriod(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<List<PaymentState>>> getPaymentsStates(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<List<Transfer>>> getTransfers(@QueryMap Map<String, String> parameters);

    /**
     * getState returns a single PaymentState, while getStateById1 below returns a list of them for
     * the same kind of map argument.
     */
    @POST("json")
    Call<Response<PaymentState>> getState(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<List<PaymentState>>> getStateById1(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<List<Subagent>>> getAgentsList(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<List<Subagent>>> getSubagents(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<PaymentState>> lockPayment(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<PaymentState>> unlockPayment(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<String>> sendRegistrationRequest(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<AuthState>> autoAuthenticationRegistration(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<Properties>> getSystemParams(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<Menu>> getMenu(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<References>> getReferences(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<RegistrationState>> getRegistrationState(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<EncashmentStste>> sendEncashment(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<List<Transfer>>> sendReplenishment(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<List<MoneyCollectionItem>>> getMoneyCollectionDetails(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<List<MoneyCollection>>> getMoneyCollections(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response<UpdSystemParams>> getUpdateUrl(@QueryMap Map<String, String> parameters);

    @POST("json")
    Call<Response> removeTransfer(@QueryMap Map<String, String> parameters);

    /**
     * This GET uses the path "store/apps/details" instead of "json", which is resolved against the
     * base URL of the Retrofit instance. The body is requested as a plain String, not as a
     * Response envelope.
     */
    @GET("store/apps/details")
    Call<String> getAppInfoFromMarket(@QueryMap Map<String, String> parameters);

    /**
     * This is the only method that takes no parameters. It issues a bare GET to "androidTerminal"
     * and returns the raw body text.
     */
    @GET("androidTerminal")
    Call<String> getAppInfoFromSrv();

    @POST("json")
    Call<Response<List<DealerFeeResult>>> loadDealerFee(@QueryMap Map<String, String> parameters);

    /**
     * This call shares the "json" path and QueryMap pattern with the rest of the interface, and
     * returns its AccountFlowResult entries as a list.
     */
    @POST("json")
    Call<Response<List<AccountFlowResult>>> loadAccountFlow(@QueryMap Map<String, String> parameters);
}
