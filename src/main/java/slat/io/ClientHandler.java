package slat.io;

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
 * The app's side of the wire format: encodes request arguments and decodes reply headers.
 */
public interface ClientHandler {

    String event(Event event);

    String auth(Auth auth);

    String confirm(Confirm confirm);

    String payment(Payment payment);

    String payments(List<Payment> payments);

    String paymentsIds(List<Long> ids);

    String command(Command command);

    String advanced(RequestData data);

    String search(SearchResponse response);

    String encashment(Encashment encashment);

    String registration(Registration registration) throws WrongFormatException;

    /**
     * Reads the "balance_header" header; null when the header is absent.
     */
    BalanceHeader getBalanceHeader(String data) throws WrongFormatException;
}
