/*
 * Defines the contract between request handling and the wire format. Methods that take a String
 * and return a model object parse an incoming request and throw WrongFormatException on bad input.
 * Void methods take a result and emit it as a response. JSonServerHandler implements it with Gson
 * and writes each response to an Appendable as soon as it is called.
 */
package slat.io;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.advanced.actions.request.RequestData;
import ru.torteza.input.model.advanced.actions.request.Response;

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
import slat.model.SearchResponse;
import slat.model.Snapshot;
import slat.model.Subagent;
import slat.model.Transfer;
import slat.model.UpdSystemParams;

public interface ServerHandler {

    /**
     * Parsing methods: each turns the raw request text into one model object.
     */
    public Auth auth(String data) throws WrongFormatException;
    public Confirm confirm(String data) throws WrongFormatException;
    public Payment payment(String data) throws WrongFormatException;
    public Event event(String data) throws WrongFormatException;
    public List<Payment> payments(String data) throws WrongFormatException;
    /**
     * paymentsId(Map) and paymentsIds(List) send results, while paymentsIds(String) parses; the
     * shared names do not show which way data flows.
     */
    public void paymentsId(Map<Long, Long> map) throws WrongFormatException;
    public List paymentsIds(String data) throws WrongFormatException;
    public void paymentsIds(List<PaymentState> list) throws WrongFormatException;

    /**
     * Overloads are chosen by static type: process(5) reaches this error code method, while
     * process(5L) reaches process(long id).
     */
    public void process(int errorCode);
    public void process(Balance balance);
    public void process(AuthState authState);
    public void processEncashment(EncashmentStste data);
    public void process(Menu menu);
    public void process(long id);
    public void process(PaymentState ps);
    public void process(Snapshot snapshot);

    public void processMoneyCollections(List<MoneyCollection> mcs);
    public void processCollectionDetail(List<MoneyCollectionItem> mcd);
    public void processStatistics(List<PointStatisticsEntry> ps);
    public void processSubagents(List<Subagent> legals);
    public void processReferences(References refs);
    public void processCashBackCard(List<CashBackCard> cashBackCards);
    public void processAccountFlow(List<AccountFlowResult> accountFlow);
    public void processDealerFee(List<DealerFeeResult> fees);
    
    /**
     * Parses the request into RequestData from the imported advanced-actions package.
     */
    public RequestData advanced(String data) throws WrongFormatException;

    /**
     * Response here is the imported advanced-actions type, not slat.model.Response, which the
     * implementation wraps it in.
     */
    public void process(Response<Data> response);

    public Subagent legal(String data) throws WrongFormatException;

    public void processPaymentsStateById(List<PaymentState> lps);

    public void processPaymentsById(List<PayItem> lpi);

    public Command command(String data) throws WrongFormatException;

    /**
     * Declares WrongFormatException even though it sends a result rather than parsing one.
     */
    public void processTransfers(List<Transfer> list) throws WrongFormatException;

    public void processUpdateURL(UpdSystemParams data); 

    public void processOnlinePayment(ProcessingResult pr);

    public SearchResponse search(String data) throws WrongFormatException;

    public Registration registrationInfo(String data) throws WrongFormatException;
    public void registrationResult(String pinCode);
    public void registrationState(RegistrationState state);
    public void processSystemProperty(Properties data);

    public Encashment encashment(String data) throws WrongFormatException;
}
