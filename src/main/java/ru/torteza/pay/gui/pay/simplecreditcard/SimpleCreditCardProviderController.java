/*
 * Builds the extra request fields for a credit-card payment from the sum, point id and locale that
 * the view supplies. getMainDate makes one ticket number from the point id and the current minute.
 * It turns the sum into hundredths and returns both as key/value InputElements, together with a
 * single-item description string.
 */
package ru.torteza.pay.gui.pay.simplecreditcard;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.torteza.input.model.InputElement;

public class SimpleCreditCardProviderController {

    ISimpleCreditCardProviderView view;
    /**
     * Added to the point id to form the ticket prefix, so point 42 gives "10042p" followed by ten
     * digits of the current minute.
     */
    private static int TICKET_NUMBER_CONST = 10000;
    private static String ITEM_COUNT = "1";

    public SimpleCreditCardProviderController(ISimpleCreditCardProviderView view) {
        this.view = view;
    }

    /**
     * The ticket number is computed once and reused for id1, ticketNumber and the itemNumber
     * inside items, so all three match even if the minute changes during the call. The sum is read
     * from the view once for amount and again for items.
     */
    public List<InputElement> getMainDate() {
        String id1;
        int num = view.getPointId();

        InputElement element;
        id1 = getTicketNumber(num);
        List<InputElement> elements = new ArrayList<>();
        element = new InputElement("id1", "id1", id1);
        elements.add(element);
        element = new InputElement("amount", "amount", getAmaunt());
        elements.add(element);
        element = new InputElement("itemCode", "itemCode", Integer.toString(num));
        elements.add(element);
        element = new InputElement("ticketNumber", "ticketNumber", id1);
        elements.add(element);
        element = new InputElement("lang", "lang", view.getLocale().getLanguage().toUpperCase());
        elements.add(element);
        element = new InputElement("itemCount", "itemCount", ITEM_COUNT);
        elements.add(element);
        element = new InputElement("items", "items", getItems(id1, getAmaunt()));
        elements.add(element);
        return elements;
    }

    private String getTicketNumber(int num) {
        StringBuilder sb = new StringBuilder();
        DateFormat ds = new SimpleDateFormat("yyMMddHHmm");
        sb.append(TICKET_NUMBER_CONST + num).append("p").append(ds.format(new Date()));
        return sb.toString();
    }

    private String getItems(String orderID, String amount) {
        StringBuilder sb = new StringBuilder();
        sb.append("(code=001;itemNumber=").append(orderID).
                append(";discountAmount=0;discountRate=0;taxAmount=0;taxRate=0;quantity=1;unitCostAmount=").
                append(amount).append(";totalAmount=").append(amount).append(")");
        return sb.toString();
    }

    private String getAmaunt() {
        String mSum = view.getSumIn();
        return Integer.toString(toHundredths(mSum));
    }

    /**
     * A comma or a dot is accepted as the decimal separator and the result is rounded to the
     * nearest hundredth: "12,5" becomes 1250, and "10.05" gives 1005 although the product is
     * slightly below it. Empty or non-numeric text throws NumberFormatException.
     */
    private int toHundredths(String mSum) {
        int sum;
        if (mSum.indexOf(',') != -1) {
            mSum = mSum.replace(',', '.');
        }
        sum = (int) Math.round(Double.parseDouble(mSum) * 100);
        return sum;
    }
}
