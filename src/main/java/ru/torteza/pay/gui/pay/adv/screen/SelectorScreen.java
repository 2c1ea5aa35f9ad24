/*
 * Shows the first SelectorField of the screen's sequence as a single-choice list and turns a
 * choice into a "next" action. init adds enabled items to items in the same order as their titles
 * go to the adapter, so a list position indexes items directly. Both a tap and a call to next go
 * through select, which builds the values from the field and the item. init must run before next.
 */
package ru.torteza.pay.gui.pay.adv.screen;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.selector.SelectorField;
import ru.torteza.input.model.field.selector.SelectorItem;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.pay.R;

/**
 * Lists the enabled items of the screen's selector; choosing one runs "next" with the selector's
 * value and the elements the item carries. The item stored in the data under the selector's id is
 * shown as chosen.
 */
public class SelectorScreen extends BaseScreen {

    private LinearLayout layout;
    private ListView listView;
    private SelectorField field;
    private List<SelectorItem> items = new ArrayList<>();

    public SelectorScreen(Activity activity, ScreenListener listener) {
        super(activity, listener);
    }

    @Override
    public void init(ScreenDescription sd, Map<String, Object> data) throws InitException {
        // Only the first selector in the sequence is used.
        for (IdentityField f : sd.getSequence().getFields()) {
            if (f instanceof SelectorField) {
                field = (SelectorField) f;
                break;
            }
        }
        if (field == null) {
            // Without a selector the screen cannot be built, and the InitException goes to the
            // caller of init.
            throw new InitException("No selector on screen " + sd);
        }
        Object chosen = data.get(field.getId());
        List<String> titles = new ArrayList<>();
        int checked = -1;
        for (SelectorItem item : field.getItems()) {
            if (item.isEnable()) {
                // The stored element is matched by value against enabled items only. checked takes
                // items.size() before the add, which is the index the new item gets. For example,
                // with stored value "2" and enabled values "1" and "2", checked becomes 1. If
                // several items share the value, the last one wins.
                if (chosen instanceof InputElement && item.getValue() != null
                        && item.getValue().equals(((InputElement) chosen).getValue())) {
                    checked = items.size();
                }
                items.add(item);
                titles.add(item.getTitle());
            }
        }
        // The screen title is preferred, and the selector's title is used otherwise.
        layout = createLayout(sd.getTitle() != null ? sd.getTitle() : field.getTitle());
        listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, titles));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(items.get(position));
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private void select(SelectorItem item) {
        Map<String, Object> values = new HashMap<>();
        // The chosen value is stored under the selector's id, with the selector's title as the key
        // title.
        values.put(field.getId(), new InputElement(field.getId(), field.getTitle(), item.getValue()));
        if (item.getData() != null && item.getData().getElements() != null) {
            // Elements the item carries go in under their own keys. One keyed like the selector
            // replaces the selector's element.
            for (InputElement ie : item.getData().getElements()) {
                values.put(ie.getKey(), ie);
            }
        }
        listener.onAction("next", values);
    }

    @Override
    public View getView() {
        return layout;
    }

    /**
     * An item is chosen by a tap, which goes on by itself.
     */
    @Override
    public boolean isShowNext() {
        return false;
    }

    @Override
    public void next() {
        // Does nothing when no row is checked.
        int position = listView.getCheckedItemPosition();
        if (position != ListView.INVALID_POSITION) {
            select(items.get(position));
        }
    }
}
