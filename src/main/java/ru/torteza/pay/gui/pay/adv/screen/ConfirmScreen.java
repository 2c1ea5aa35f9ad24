/*
 * init filters the InputElements out of the current data, wraps them in a ConfirmListAdapter and
 * places the list under the title in the base layout. getView returns that layout, so init must
 * run before getView. Next passes an empty map, so this screen adds nothing to the data.
 */
package ru.torteza.pay.gui.pay.adv.screen;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.screen.description.ScreenDescription;

/**
 * Lists the elements collected so far, except those flagged hidden (flag 1), for the payer to
 * confirm; Next runs "next".
 */
public class ConfirmScreen extends BaseScreen {

    private LinearLayout layout;

    public ConfirmScreen(Activity activity, ScreenListener listener) {
        super(activity, listener);
    }

    @Override
    public void init(ScreenDescription sd, Map<String, Object> data) throws InitException {
        List<InputElement> items = new LinkedList<>();
        // Rows follow the data map's iteration order, and values that are not InputElements are
        // skipped.
        for (Object obj : data.values()) {
            if (obj instanceof InputElement && !((InputElement) obj).hasFlag(1)) {
                items.add((InputElement) obj);
            }
        }
        layout = createLayout(sd.getTitle());
        ListView listView = new ListView(activity);
        listView.setAdapter(new ConfirmListAdapter(
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE), items));
        // A height of 0 with weight 1 lets the list fill the space left below the title.
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void next() {
        listener.onAction("next", new HashMap<String, Object>());
    }
}
