/*
 * Encodes each request argument as a JSON string with one Gson built from JsonUtils in the
 * constructor, so all share its date patterns. Only registration and getBalanceHeader turn Gson's
 * JsonParseException into the checked WrongFormatException; the other methods let any Gson
 * exception through unchecked.
 */
package slat.io;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

import ru.torteza.input.model.advanced.actions.request.RequestData;

import slat.model.Auth;
import slat.model.BalanceHeader;
import slat.model.Command;
import slat.model.Confirm;
import slat.model.Encashment;
import slat.model.Event;
import slat.model.Payment;
import slat.model.Registration;
import slat.model.SearchResponse;

/**
 * ClientHandler in JSON, with the Gson of JsonUtils, the same the server side uses.
 */
public class JSonClientHandler implements ClientHandler {

    /**
     * Gson keeps no per-call state, so one handler can be used from several threads.
     */
    private Gson gson;

    public JSonClientHandler() {
        this.gson = JsonUtils.createGson();
    }

    @Override
    public String event(Event event) {
        return gson.toJson(event);
    }

    @Override
    public String auth(Auth auth) {
        return gson.toJson(auth);
    }

    @Override
    public String confirm(Confirm confirm) {
        return gson.toJson(confirm);
    }

    @Override
    public String payment(Payment payment) {
        return gson.toJson(payment);
    }

    @Override
    public String payments(List<Payment> payments) {
        return gson.toJson(payments);
    }

    @Override
    public String paymentsIds(List<Long> ids) {
        return gson.toJson(ids);
    }

    @Override
    public String command(Command command) {
        return gson.toJson(command);
    }

    @Override
    public String advanced(RequestData data) {
        return gson.toJson(data);
    }

    @Override
    public String search(SearchResponse response) {
        return gson.toJson(response);
    }

    @Override
    public String encashment(Encashment encashment) {
        return gson.toJson(encashment);
    }

    @Override
    public String registration(Registration registration) throws WrongFormatException {
        try {
            return gson.toJson(registration);
        } catch (JsonParseException ex) {
            throw new WrongFormatException(ex);
        }
    }

    @Override
    public BalanceHeader getBalanceHeader(String data) throws WrongFormatException {
        try {
            // A null or empty data string gives null instead of an exception, which is how an
            // absent header reads as null.
            return gson.fromJson(data, BalanceHeader.class);
        } catch (JsonParseException ex) {
            // Malformed JSON and dates that miss a pattern both arrive here, since DateAdapter
            // wraps ParseException in JsonParseException.
            throw new WrongFormatException(ex);
        }
    }
}
