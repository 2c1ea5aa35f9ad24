/*
 * Inflates the details view from a MenuItem passed in the arguments. It picks the texts of the
 * locale that matches the app's language and hides the info and warning views when those texts are
 * absent. It also writes the min and max sums and the currency into one formatted line. The screen
 * title is set on every resume.
 */
package ru.torteza.pay.gui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.MessageFormat;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.util.Utils;

import slat.model.Locale;
import slat.model.MenuItem;

/**
 * Details of a service (argument "item"): its full name, information and warning texts in the
 * app's language, and the sum limits.
 */
public class ServiceDetailsFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_details, container, false);
        // The arguments must hold a serialized MenuItem under "item"; no other source is
        // consulted.
        MenuItem item = (MenuItem) getArguments().getSerializable("item");
        // The locale is looked up by the app's language code. When it is null, the item's own name
        // stays and info and warning remain null, so both views are hidden.
        Locale locale = item.getLocale(getBaseApplication().getAppLocale().getLanguage());

        String name = item.getName();
        String info = null;
        String warning = null;
        if (locale != null) {
            // Fallback order: the locale's full name, then its short name, then the item's name.
            // For example, with fullName null and name "Water", the title becomes "Water".
            name = locale.getFullName() != null ? locale.getFullName() : locale.getName() != null ? locale.getName() : name;
            info = locale.getInfo();
            warning = locale.getWarning();
        }
        ((TextView) view.findViewById(R.id.service_name)).setText(name);
        setText((TextView) view.findViewById(R.id.service_info), info);
        setText((TextView) view.findViewById(R.id.service_warning), warning);
        // A missing currency becomes "" because MessageFormat would otherwise print the word
        // "null" in the limits line.
        String currency = item.getCurrency() != null ? item.getCurrency() : "";
        ((TextView) view.findViewById(R.id.service_limits)).setText(MessageFormat.format(
                getString(R.string.service_details_limits), Utils.formatSum(item.getMin()), Utils.formatSum(item.getMax()), currency).trim());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set here rather than in onCreateView, so it is shown again each time this
        // fragment returns to the front.
        getActivity().setTitle(R.string.service_details_title);
    }

    private static void setText(TextView view, String text) {
        // Null and empty text both hide the view so no blank gap is left. The view is never made
        // visible again, which works because each onCreateView inflates a fresh one.
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }
}
