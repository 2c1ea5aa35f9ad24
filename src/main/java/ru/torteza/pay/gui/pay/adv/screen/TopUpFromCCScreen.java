/*
 * Confirmation screen for the top-up-from-card payment module. It is a full-weight ListView that
 * init fills with selected InputElements from the data map. Its next sends a "next" action with an
 * empty map to the listener.
 */
package ru.torteza.pay.gui.pay.adv.screen;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.pay.R;

public class TopUpFromCCScreen extends BaseScreen {

    private ListView listView;

    public TopUpFromCCScreen(Activity activity, ScreenListener listener) {
        super(activity, listener);
        listView = new ListView(activity);
        // A weight of 100 lets the list fill the fragment's content container, matching the
        // weights the fragment assigns.
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 100));
    }

    @Override
    public void init(ScreenDescription sd, Map<String, Object> data) throws InitException {
        // Every map value is examined, and values that are not InputElements are dropped. The list
        // order follows the map's key iteration order.
        Collection<String> keys = data.keySet();

        List<InputElement> items = new LinkedList<>();

        InputElement ie;
        Object obj;
        for (String key : keys) {
            obj = data.get(key);

            if (obj != null && obj instanceof InputElement) {
                ie = (InputElement) obj;
                // skip elements carrying flag 1
                if(!ie.hasFlag(1)) {

                    // Of the remaining elements, only "title" (relabelled with the card number
                    // title) and "amount-real" are listed. For example, a map holding title,
                    // amount-real and fee yields a two-row list.
                    if ("title".equals(ie.getKey())) {
                        ie.setKeyTitle(activity.getString(R.string.card_number_title));
                        items.add(ie);
                    }
                    if ("amount-real".equals(ie.getKey())) {
                        items.add(ie);
                    }
                }
            }
        }

        // The adapter is rebuilt on each init, so a repeated call replaces the list rather than
        // appending to it.
        ConfirmListAdapter adapter =
                new ConfirmListAdapter((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                items);

        listView.setAdapter(adapter);
    }

    @Override
    public View getView() {
        return listView;
    }

    @Override
    public void next() {
        listener.onAction("next", new HashMap<String, Object>());
    }
}
