/*
 * Implements ServerHandler over JSON using one Gson instance from JsonUtils.createGson for both
 * directions. Parsing methods turn a request string into a model object and convert Gson's
 * JsonSyntaxException into WrongFormatException. Sending methods wrap their result in a
 * slat.model.Response built with code 0, null and the payload, then pass it to dataSend. dataSend
 * serializes the response, reports it to the optional listener and appends the text to the
 * Appendable given at construction. The only state shared between calls is these three fields, and
 * each response is written at once, so responses appear in the same order as the calls.
 */
package slat.io;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.advanced.actions.request.RequestData;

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

public class JSonServerHandler implements ServerHandler {

    /**
     * Destination of every serialized response. The constructor rejects null, so dataSend can
     * append without checking.
     */
    private Appendable appendable;
    /**
     * Shared by parsing and writing, so any field naming or adapters set up by
     * JsonUtils.createGson apply the same way in both directions.
     */
    private Gson gson;
    /**
     * Optional observer; may be null, and dataSend checks for that before each use.
     */
    private ServerHandlerListener listener;

    /**
     * Throws NullPointerException if appendable is null; a null listener is accepted and just
     * means no notifications.
     */
    public JSonServerHandler(Appendable appendable, ServerHandlerListener listener) {
        if (appendable == null) throw new NullPointerException("Appendiable must be set");
        this.appendable = appendable;
        this.gson = JsonUtils.createGson();
        this.listener = listener;
    }

    /**
     * The only sender that passes nothing but a code to Response; every other sender uses code 0
     * with a payload.
     */
    @Override
    public void process(int errorCode) {
        dataSend(new Response(errorCode));
    }

    @Override
    public void process(Balance balance) {
        // The null check runs before dataSend, so on null input nothing is written to the
        // Appendable.
        if (balance == null) throw new NullPointerException("Balance is not set");
        dataSend(new Response(0, null, balance));
    }

    @Override
    public void process(AuthState authState) {
        if (authState == null) throw new NullPointerException("Auth error");
        dataSend(new Response(0, null, authState));
    }
	
	@Override
    public void processEncashment(EncashmentStste data){
        if (data == null) throw new NullPointerException("Encashment state is not set");
        dataSend(new Response(0, null, data));
	}

    @Override
    public void process(Menu menu) {
        if (menu == null) throw new NullPointerException("Menu is not set");
        dataSend(new Response(0, null, menu));
    }

    @Override
    public Auth auth(String data) throws WrongFormatException {
        // Gson returns null rather than throwing when the input string is null or empty, so
        // callers can receive null here as well as from the other parsing methods.
        try {
            return gson.fromJson(data, Auth.class);
        } catch (JsonSyntaxException ex) {
            // Only JsonSyntaxException is converted; the original is kept as the cause.
            throw new WrongFormatException(ex);
        }
    }

    @Override
    public Confirm confirm(String data) throws WrongFormatException {
        try {
            return gson.fromJson(data, Confirm.class);
        } catch (JsonSyntaxException ex) {
            throw new WrongFormatException(ex);
        }
    }

    @Override
    public Payment payment(String data) throws WrongFormatException {
        try {
            return gson.fromJson(data, Payment.class);
        } catch (JsonSyntaxException ex) {
            throw new WrongFormatException(ex);
        }
    }

    @Override
    public List<Payment> payments(String data) throws WrongFormatException {
        try {
            // The anonymous TypeToken subclass captures List<Payment> at runtime, so Gson builds
            // Payment elements instead of generic maps.
            return gson.fromJson(data, new TypeToken<List<Payment>>() {
                    }.getType());
        } catch (JsonSyntaxException ex) {
            throw new WrongFormatException(ex);
        }
    }

    @Override
    public void paymentsId(Map<Long, Long> map) throws WrongFormatException {
        // Declared to throw WrongFormatException but only sends; the raw Response constructor is
        // assigned to the generic type without a check.
        Response<Map<Long, Long>> res = new Response(0, null, map);
        dataSend(res);
    }

    @Override
    public void process(long id) {
        // The long id itself becomes the payload; overload resolution picks this method only for
        // long arguments, while int arguments go to process(int).
        dataSend(new Response(0, null, id));
    }

    @Override
    public void process(PaymentState ps) {
        dataSend(new Response(0, null, ps));
    }

    @Override
    public void process(Snapshot snapshot) {
        dataSend(new Response(0, null, snapshot));
    }

    @Override
    public void processMoneyCollections(List<MoneyCollection> mcs) {
        dataSend(new Response(0, null, mcs));
    }

    @Override
    public void processCollectionDetail(List<MoneyCollectionItem> mcd) {
        dataSend(new Response(0, null, mcd));
    }

    @Override
    public void processStatistics(List<PointStatisticsEntry> ps) {
        dataSend(new Response(0, null, ps));
    }

    @Override
    public void processSubagents(List<Subagent> legals) {
        dataSend(new Response(0, null, legals));
    }

    @Override
    public void processCashBackCard(List<CashBackCard> cashBackCards) {
        dataSend(new Response(0, null, cashBackCards));
    }

    @Override
    public RequestData advanced(String data) throws WrongFormatException {
        try {
            return gson.fromJson(data, RequestData.class);
        } catch (JsonSyntaxException ex) {
            throw new WrongFormatException(ex);
        }
    }

    @Override
    public void process(ru.torteza.input.model.advanced.actions.request.Response<Data> response) {
        dataSend(new Response(0, null, response));
    }

    @Override
    public Subagent legal(String data) throws WrongFormatException {
        try {
            return gson.fromJson(data, Subagent.class);
        } catch (JsonSyntaxException ex) {
            throw new WrongFormatException(ex);
        }
    }

    @Override
    public List paymentsIds(String data) throws WrongFormatException {
        try {
            // Parsing into the raw List.class leaves element types to Gson's defaults: numbers
            // become Double and objects become maps, so "[1,2]" yields [1.0, 2.0], not longs.
            return gson.fromJson(data, List.class);
        } catch (JsonSyntaxException ex) {
            throw new WrongFormatException(ex);
        }
    }

    @Override
    public Event event(String data) throws WrongFormatException {
        try {
            return gson.fromJson(data, Event.class);
        } catch (JsonSyntaxException ex) {
            throw new WrongFormatException(ex);
        }
    }

    @Override
    public void paymentsIds(List<PaymentState> list) throws WrongFormatException {
        // Same name as the parsing method above but the opposite direction: it sends the list of
        // payment states as the payload.
        dataSend(new Response(0, null, list));
    }

    @Override
    public void processPaymentsStateById(List<PaymentState> lps) {
        dataSend(new Response(0, null, lps));
    }

    @Override
    public void processPaymentsById(List<PayItem> lpi) {
        dataSend(new Response(0, null, lpi));
    }

    @Override
    public void processReferences(References refs) {
        dataSend(new Response(0, null, refs));
    }

    @Override
    public Command command(String data) throws WrongFormatException {
        try {
            return gson.fromJson(data, Command.class);
        } catch (JsonSyntaxException ex) {
            throw new WrongFormatException(ex);
        }
    }

    @Override
    public void processTransfers(List<Transfer> list) throws WrongFormatException {
        dataSend(new Response(0, null, list));
    }

    @Override
    public void processUpdateURL(UpdSystemParams params) {
        dataSend(new Response(0, null, params));
    }

    @Override
    public void processOnlinePayment(ProcessingResult pr) {
        dataSend(new Response(0, null, pr));
    }

    @Override
    public SearchResponse search(String data) throws WrongFormatException {
        try {
            return gson.fromJson(data, SearchResponse.class);
        } catch (JsonSyntaxException ex) {
            throw new WrongFormatException(ex);
        }
    }

    @Override
    public Registration registrationInfo(String data) throws WrongFormatException {
        try {
            return gson.fromJson(data, Registration.class);
        } catch (JsonSyntaxException ex) {
            throw new WrongFormatException(ex);
        }
    }

    @Override
    public void registrationResult(String pinCode) {
        // The pin code string is sent as the payload of a code 0 response.
        dataSend(new Response(0, null, pinCode));
    }

    @Override
    public void processSystemProperty(Properties data) {
        dataSend(new Response(0, null, data));
    }

    @Override
    public void registrationState(RegistrationState state) {
        dataSend(new Response(0, null, state));
    }

    @Override
    public void processAccountFlow(List<AccountFlowResult> accountFlow) {
        dataSend(new Response(0, null, accountFlow));
    }

    @Override
    public void processDealerFee(List<DealerFeeResult> fees) {
        dataSend(new Response(0, null, fees));
    }

    @Override
    public Encashment encashment(String data) throws WrongFormatException {
        try {
            return gson.fromJson(data, Encashment.class);
        } catch (JsonSyntaxException ex) {
            throw new WrongFormatException(ex);
        }
    }

    /**
     * The order is serialize, notify, append. The listener gets the JSON text even when the append
     * that follows fails.
     */
    private void dataSend(Response res) {
        try {
            String data = gson.toJson(res);
            if (listener != null) {
                // The "0" fallback is used only when res is null; every caller in this class
                // passes a newly built Response, so here the listener gets res.toString().
                listener.onResponse(data, res != null ? res.toString() : "0");
            }
            appendable.append(data);
        } catch (IOException ex) {
            // The IOException is logged at SEVERE and not rethrown, so callers of the sending
            // methods are not told that a write failed.
            Logger.getLogger(JSonServerHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
