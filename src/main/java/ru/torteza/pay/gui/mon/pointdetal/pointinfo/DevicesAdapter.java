/*
 * Feeds a list with one row per device entry, showing the device name for the key, the full state
 * text for the value and a coloured bullet. The set is stored as passed, and each row is found by
 * position in the set's iteration order.
 */
package ru.torteza.pay.gui.mon.pointdetal.pointinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.Set;

import ru.torteza.pay.R;
import ru.torteza.pay.db.MessageExtractor;
import ru.torteza.pay.gui.BaseFragmentActivity;

import slat.model.DeviceState;

public class DevicesAdapter extends BaseAdapter {

    private Set<Map.Entry<Short, DeviceState>> devices;
    private LayoutInflater inflater;

    public DevicesAdapter(BaseFragmentActivity context, Set<Map.Entry<Short, DeviceState>> devices) {
        this.devices = devices;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null set counts as empty, so the list shows no rows.
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView. With a null parent, layout
        // params from the list are not applied.
        View view = inflater.inflate(R.layout.layout_device, null);
        if (devices == null || devices.isEmpty())
            return view;
        // toArray rebuilds the array for every row, so position N is the Nth entry in the set's
        // iteration order.
        Map.Entry<Short, DeviceState> device = (Map.Entry<Short, DeviceState>) devices.toArray()[position];
        if (device == null)
            return view;
        TextView deviceType = (TextView) view.findViewById(R.id.device_type);
        TextView deviceState = (TextView) view.findViewById(R.id.device_state);
        ImageView state = (ImageView) view.findViewById(R.id.device_status);
        deviceType.setText("" + MessageExtractor.getDeviceName(device.getKey()));
        deviceState.setText("" + MessageExtractor.getFullDeviceState(device.getValue()));

        // Errors take precedence over warnings
        int drawableId;
        // For a state with both error 3 and warning 1, this branch wins and the row gets
        // bullet_delete.
        if (device.getValue().getError() != 0)
            drawableId = R.drawable.bullet_delete;
        else if (device.getValue().getWarning() != 0)
            drawableId = R.drawable.bullet_error;
        else
            drawableId = R.drawable.bullet_green;

        state.setImageDrawable(parent.getResources().getDrawable(drawableId));

        return view;
    }
}
