/*
 * Shows the details of one point: name, address, software, cash figures, network, an optional
 * modem block, today's cash, state-flag rows, time since the last connection and payment, and its
 * devices. newInstance stores the point in the arguments under "point", and onCreateView reads it
 * back from the same key. If that point is null, the whole info layout is hidden. Labels come from
 * string resources filled by MessageFormat through setText, and the device list is handed to
 * DevicesAdapter.
 */
package ru.torteza.pay.gui.mon.pointdetal.pointinfo;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.MessageFormat;

import ru.torteza.pay.R;
import ru.torteza.pay.db.MessageExtractor;
import ru.torteza.pay.gui.BaseFragment;

import slat.model.Point;

public class PointInfoFragment extends BaseFragment {

    /**
     * The point travels in the Bundle through putSerializable, so it must be Serializable.
     */
    public static Fragment newInstance(Point point) {
        Bundle args = new Bundle();

        args.putSerializable("point", point);

        Fragment fragment = new PointInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.frag_point_info, container, false);
        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.point_detail_tab_info);
        // Needs arguments to be set, as newInstance does; otherwise getArguments() returns null.
        Point point = (Point) getArguments().getSerializable("point");
        if (point != null) {
            setText(R.id.point_detail_name, R.string.point_detail_name, view, point.getName(), point.getId());
            setText(R.id.point_detail_address, R.string.point_detail_address, view, point.getCity(), point.getAddress());
            setText(R.id.point_detail_software, R.string.point_detail_software, view,
                    point.getVersion(), MessageExtractor.getPointOs(point.getOs()));
            setText(R.id.point_detail_cash_count, R.string.point_detail_cash_count, view, point.getCashCount());
            // Sums are kept in hundredths, so 12345 becomes 123.45 before formatting.
            setText(R.id.point_detail_cash_sum, R.string.point_detail_cash_sum, view, point.getCashSum() / 100d);
            setText(R.id.point_detail_network, R.string.point_detail_network, view, point.getNetwork());
            // The modem block is shown only when an operator name is present; otherwise it is
            // removed from layout with GONE.
            if (!TextUtils.isEmpty(point.getModemOperatorName())) {
                view.findViewById(R.id.point_detail_modem_info).setVisibility(View.VISIBLE);
                setText(R.id.point_detail_modem_name, R.string.point_detail_modem_name,
                        view, point.getModemOperatorName());
                setText(R.id.point_detail_modem_balance, R.string.point_detail_modem_balance,
                        view, point.getModemBalance() / 100d);
                setText(R.id.point_detail_modem_signal, R.string.point_detail_modem_signal,
                        view, point.getModemSignal());
                setText(R.id.point_detail_modem_update, R.string.point_detail_modem_update, view, point.getModemUpdate());
            } else view.findViewById(R.id.point_detail_modem_info).setVisibility(View.GONE);

            // -1 means there is no figure for today, and the row shows "-" in its place.
            if (point.getDayCashToday() != -1)
                setText(R.id.point_detail_cash_sum_today, R.string.point_detail_cash_sum_today, view, point.getDayCashToday() / 100d);
            else setText(R.id.point_detail_cash_sum_today, "-", view);

            // Hide the state rows whose flag bit is not set
            if ((point.getStateFlags() & Point.FLAG_CONNECTION_TIMEOUT) == 0)
                infoLayout.removeView(view.findViewById(R.id.point_detail_network_timeout));
            if ((point.getStateFlags() & Point.FLAG_PAYMENT_TIMEOUT) == 0)
                infoLayout.removeView(view.findViewById(R.id.point_detail_payment_timeout));
            if ((point.getStateFlags() & Point.FLAG_SUM_DAY_LIMIT_ERROR) == 0)
                infoLayout.removeView(view.findViewById(R.id.point_detail_day_limit_error));
            if ((point.getStateFlags() & Point.FLAG_SUM_DAY_LIMIT_WARNING) == 0)
                infoLayout.removeView(view.findViewById(R.id.point_detail_day_limit_warning));

            // Both durations are in seconds and are shown as days, hours and minutes.
            processTimeout(R.id.point_detail_last_connect, R.string.point_detail_last_connect, point.getLastConnection(), view);
            processTimeout(R.id.point_detail_last_payment, R.string.point_detail_last_payment, point.getLastPayment(), view);

            ListView devices = (ListView) view.findViewById(R.id.point_detail_devices);

            // The adapter keeps this entry set of the point's device-state map and reads it row by
            // row.
            DevicesAdapter devicesAdapter = new DevicesAdapter(getBaseFragmentActivity(),
                    point.getDeviceStates().entrySet());
            devices.setAdapter(devicesAdapter);
        } else view.findViewById(R.id.point_detail_tab_info).setVisibility(View.GONE);
        return view;
    }

    /**
     * The format resource's {0}, {1}… placeholders are filled from arg in order. MessageFormat
     * applies locale number formatting, and single quotes in the resource act as quoting.
     */
    private void setText(int id, int formatResId, View view, Object... arg) {
        TextView textView = (TextView) view.findViewById(id);
        String format = getString(formatResId);
        textView.setText(MessageFormat.format(format, arg));
    }

    private void setText(int id, String text, View view) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(text);
    }

    private void processTimeout(int resourceId, int stringId, long timeout, View view) {
        // Example: 90061 s gives 1 day, which leaves 3661 s, so 1 hour, which leaves 61 s, so 1
        // minute. The remaining seconds are dropped.
        int days = (int) (timeout / 86400);
        int hours = (int) ((timeout - 86400 * days) / 3600);
        int minutes = (int) ((timeout - 86400 * days - hours * 3600) / 60);
        Resources res = getResources();
        // Each getQuantityString call picks the plural form for the count and also inserts the
        // count as the format argument.
        setText(resourceId, stringId, view, res.getQuantityString(R.plurals.number_of_day, days, days) +
                        " " + res.getQuantityString(R.plurals.number_of_hours, hours, hours) +
                        " " + res.getQuantityString(R.plurals.number_of_minutes, minutes, minutes)
        );
    }
}
