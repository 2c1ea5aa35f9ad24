package ru.torteza.pay.gui.pay.adv.screen;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import ru.torteza.input.model.StoreHelper;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.screen.description.ScreenDescription;

/**
 * Shows the screen's text with its ${key} placeholders filled from the data (e.g. a debt read
 * from a card); Next runs "next".
 */
public class InfoContextScreen extends BaseScreen {

    private LinearLayout layout;

    public InfoContextScreen(Activity activity, ScreenListener listener) {
        super(activity, listener);
    }

    @Override
    public void init(ScreenDescription sd, Map<String, Object> data) throws InitException {
        layout = createLayout(StoreHelper.fill(sd.getTitle(), data));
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
