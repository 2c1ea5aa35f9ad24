package ru.torteza.pay.gui.pay.adv.screen;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import ru.torteza.pay.gui.common.EntryActivity;

/**
 * Defaults of a scenario screen: Next is shown, Back runs the screen's "prev" action and Home
 * leaves the scenario for the main screen.
 */
public abstract class BaseScreen implements Screen {

    protected Activity activity;
    protected ScreenListener listener;

    public BaseScreen(Activity activity, ScreenListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean isShowNext() {
        return true;
    }

    @Override
    public void prev() {
        listener.onAction("prev", new HashMap<String, Object>());
    }

    @Override
    public void exit() {
        Intent intent = new Intent(activity, EntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * A vertical layout filling the content area, headed by the title when there is one.
     */
    protected LinearLayout createLayout(String title) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 100));
        if (title != null) {
            TextView tv = new TextView(activity);
            tv.setText(title);
            layout.addView(tv);
        }
        return layout;
    }
}
