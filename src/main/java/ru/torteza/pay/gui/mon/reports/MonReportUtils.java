/*
 * Static helpers for report screens. They format a sum held in hundredths as a currency string
 * with an optional coloured sign, and they build the two-key maps (display text under "value", id
 * under "id") that spinner adapters show. They also read back the id or text of a spinner's chosen
 * map. Reading falls back from the selection to the first item, and then to an "all" entry with id
 * -1.
 */
package ru.torteza.pay.gui.mon.reports;

import android.text.Html;
import android.text.Spanned;
import android.widget.Spinner;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.mon.reports.requestParams.RequestParamsModel;

import slat.model.Point;
import slat.model.Subagent;

public class MonReportUtils {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private MonReportUtils() {

    }

    /**
     * A "+" or "-" prefix is shown bold in its own colour. Any other prefix, including null, adds
     * nothing. BigDecimal.valueOf(number, 2) shifts two decimal places, so 150075 becomes 1500.75,
     * which is then formatted as a default-locale currency.
     */
    public static Spanned formatSum(long number, String prefix) {
        String numberFormat = "{0,number,currency}";
        StringBuilder builderHtml;
        String sum;
        if ("+".equals(prefix))
            builderHtml = new StringBuilder("<font color=\"#1F5A1B\"><b>")
                    .append(prefix).append("</b></font> ");
        else if ("-".equals(prefix))
            builderHtml = new StringBuilder("<font color=\"#FF5A00\"><b>")
                    .append(prefix).append("</b></font> ");
        else
            builderHtml = new StringBuilder("");
        sum = builderHtml.append(MessageFormat.format(numberFormat, BigDecimal.valueOf(number, 2))).toString();
        // Parses the markup into styled text for a TextView.
        return Html.fromHtml(sum);
    }

    private static final String VALUE = "value";
    private static final String ID = "id";


    public static Map<String, Object> createAgentEntry(int id, RequestParamsModel model) {
        // id is an index into the model's agent list, not the agent's own id.
        Subagent agent = (Subagent) model.getAgents().get(id);
        Map<String, Object> m = new HashMap<String, Object>();
        m.put(VALUE, agent.getName() + " - " + (int) agent.getId());
        m.put(ID, agent.getId());
        return m;
    }

    public static Map<String, Object> createPointEntry(int id, RequestParamsModel model) {
        // id is an index into the snapshot's point list.
        Point point = (Point) model.getPointSnapshot().getPoints().get(id);
        Map<String, Object> m = new HashMap<String, Object>();
        m.put(VALUE, point.getName() + " - " + point.getId());
        m.put(ID, point.getId());
        return m;
    }

    public static Map<String, Object> createEntryAll(BaseFragmentActivity activity) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put(VALUE, activity.getString(R.string.search_all));
        // Id -1 is the "all" choice that the spinner readers also fall back to.
        m.put(ID, -1);

        return m;
    }

    public static int getSpinnerId(Spinner spinner, BaseFragmentActivity activity) {

        Map<String, Object> map = (Map<String, Object>) spinner.getSelectedItem();
        if (map == null)
            map = (Map<String, Object>) spinner.getItemAtPosition(0);
        if (map == null)
            map = MonReportUtils.createEntryAll(activity);
        // Going through toString lets the id parse whatever boxed type it was stored as, as long
        // as its text is an integer.
        return Integer.parseInt(map.get(ID).toString());
    }

    public static String getSpinnerValue(Spinner spinner, BaseFragmentActivity activity) {

        Map<String, Object> map = (Map<String, Object>) spinner.getSelectedItem();
        if (map == null)
            map = (Map<String, Object>) spinner.getItemAtPosition(0);
        if (map == null)
            map = MonReportUtils.createEntryAll(activity);
        // String concatenation turns a missing value into the text "null".
        return map.get(VALUE) + "";

    }


}
