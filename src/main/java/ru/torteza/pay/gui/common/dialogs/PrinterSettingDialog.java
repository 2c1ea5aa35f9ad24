/*
 * Lets the user pick a receipt printer (none, Bluetooth or serial port) and saves the choice to
 * the default shared preferences under printer_address, printer_name and printer_check. onCreate
 * builds the view and the two spinners. show then reads the saved address and preselects a driver.
 * The driver listener reacts to that choice: it hides the device area, or registers a Bluetooth
 * receiver, starts discovery or asks for Bluetooth to be enabled, and lists bonded devices. The
 * receiver adds devices found by discovery. The OK handler writes the preferences, and dismiss
 * cancels discovery, unregisters the receiver and calls the application's initPrinter.
 */
package ru.torteza.pay.gui.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Set;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;

public class PrinterSettingDialog extends AlertDialog {
    private ProgressBar progressBar;
    private Activity context;
    private BluetoothAdapter bluetoothAdapter;
    private ArrayAdapter<String> mDevicesArrayAdapter;
    private Spinner deviceSpinner;
    private Spinner driverSpinner;
    private ArrayAdapter<String> mDriversArrayAdapter;
    private CheckBox checkBox;
    /**
     * MAC or port path loaded from preferences in show; getBondedDevicesList compares bonded
     * device addresses against it to preselect the saved printer.
     */
    private String address;
    /**
     * The currently registered Bluetooth receiver, or null; registerReceivers and
     * unregisterReceivers use it to keep at most one registered with the activity.
     */
    private BroadcastReceiver mReceiver;

    public PrinterSettingDialog(Activity context) {
        super(context);
        this.context = context;
        // getDefaultAdapter returns null on hardware without Bluetooth, which is why dismiss and
        // the driver listener check this field before using it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        Logger.i("onCreate");
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.activity_printer_setting,null);
        // Buttons are added with null listeners only so AlertDialog creates them; the real
        // handlers are attached in show.
        setButton(DialogInterface.BUTTON_NEGATIVE,context.getString(android.R.string.cancel),(OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE,context.getString(R.string.preferences_printer_ok),(OnClickListener) null);
        setTitle(context.getString(R.string.printer_title));
        setView(layout);
        // Title, view and buttons must be set before super.onCreate, because AlertDialog builds
        // its content from them there; the findViewById calls below rely on that content existing.
        super.onCreate(savedInstanceState);
        registerReceivers();
        TextView title = (TextView) findViewById(R.id.deveces_conf_title);
        deviceSpinner = (Spinner) layout.findViewById(R.id.device_list);
        mDevicesArrayAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1);
        deviceSpinner.setAdapter(mDevicesArrayAdapter);
        driverSpinner = (Spinner) layout.findViewById(R.id.driver_list);
        // Entries come from the printer_drivers array; the code treats position 0 as no printer, 1
        // as Bluetooth and 2 as the serial port.
        mDriversArrayAdapter = new ArrayAdapter<String>(context,R.layout.spinner_item,context.getResources().getStringArray(R.array.printer_drivers));
        driverSpinner.setAdapter(mDriversArrayAdapter);
        driverSpinner.setOnItemSelectedListener(new LocalOnItemSelectedListener(title));
        progressBar = (ProgressBar) layout.findViewById(R.id.search_progress);
        checkBox = (CheckBox) layout.findViewById(R.id.show_print);
    }

    @Override
    public void show(){
        Logger.i("show");
        // super.show() comes first because getButton returns null until the dialog has been
        // created.
        super.show();
        // Stale device entries are dropped; the Bluetooth list is refilled when the driver
        // listener runs for position 1.
        mDevicesArrayAdapter.clear();
        String localAddress = PreferenceManager.getDefaultSharedPreferences(context).getString("printer_address", "");
        boolean printCheck = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("printer_check", false);
        checkBox.setChecked(printCheck);
        Logger.i("address: " + localAddress);
        // The driver is inferred from the saved address: empty means none, a "/dev/tty" prefix
        // means serial port, and anything else is treated as a Bluetooth MAC; "/dev/ttyS1", for
        // example, selects position 2.
        if(localAddress.isEmpty()){
            Logger.i("None: ");
            driverSpinner.setSelection(0);
        } else if(localAddress.startsWith("/dev/tty")) {
            Logger.i("Com: ");
            driverSpinner.setSelection(2);
            address = localAddress;
            registerReceivers();
        } else {
            Logger.i("BT: ");
            driverSpinner.setSelection(1);
            address = localAddress;
        }
        Button positiveBtn = getButton(DialogInterface.BUTTON_POSITIVE);
        // Listeners set directly on the buttons replace AlertDialog's automatic dismiss, so each
        // handler must call dismiss itself.
        positiveBtn.setOnClickListener(new PositiveClick());
        Button negativeBtn = getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeBtn.setOnClickListener(new NegativeClick());
    }

    @Override
    public void dismiss(){
        Logger.i("Dismiss");
        // Discovery and the receiver only exist when the device has Bluetooth.
        if (bluetoothAdapter != null){
            bluetoothAdapter.cancelDiscovery();
            unregisterReceivers();
        }

        ((BaseApplication) context.getApplication()).initPrinter();
        super.dismiss();
    }

    private class LocalOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private TextView title;

        public LocalOnItemSelectedListener(TextView title) {
            this.title = title;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            Logger.i("position: " + position);
            // "No printer" hides the device area and stops listening for Bluetooth events.
            if (position == 0) {
                findViewById(R.id.device_conf).setVisibility(View.GONE);
                unregisterReceivers();
            } else {
                findViewById(R.id.device_conf).setVisibility(View.VISIBLE);
                if (position == 1) {
                    title.setText(R.string.preferences_printer_devices);
                    if (bluetoothAdapter == null) {
                        Toast.makeText(context, R.string.preferences_bt_not_found, Toast.LENGTH_SHORT).show();
                        // Without an adapter Bluetooth cannot be configured, so the user is told
                        // and the dialog closes.
                        dismiss();
                    } else if (!bluetoothAdapter.isEnabled()) {
                        // The receiver is registered before the enable request so that a later
                        // STATE_ON broadcast refills the bonded list once the user turns Bluetooth
                        // on.
                        registerReceivers();
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        context.startActivity(enableBtIntent);
                        getBondedDevicesList();
                    } else {
                        registerReceivers();
                        Logger.i("Start discovery");
                        // Bonded devices are listed right away; devices found by discovery arrive
                        // later through the receiver as ACTION_FOUND.
                        bluetoothAdapter.startDiscovery();
                        getBondedDevicesList();
                    }
                } else {
                    // Serial port: no Bluetooth events are needed and the device list stays
                    // hidden, since the port path is fixed when saving.
                    unregisterReceivers();
                    findViewById(R.id.device_conf).setVisibility(View.GONE);
                    title.setText(R.string.preferences_printer_ports);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private class PositiveClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            String localAddress = "";
            String name = "";
            boolean show = checkBox.isChecked();
            // Position 2 saves the fixed "/dev/ttyS1" and clears the show flag; position 1 parses
            // the selected entry; otherwise the empty address means no printer. Bluetooth with
            // nothing selected also saves an empty address and name.
            if (driverSpinner.getSelectedItemPosition() == 2) {
                localAddress = "/dev/ttyS1";
                show = false;
            } else if (driverSpinner.getSelectedItemPosition() == 1) {
                if (deviceSpinner.getSelectedItem() != null) {
                    // entry is "name\nMAC", the MAC address being the last 17 characters
                    String info = deviceSpinner.getSelectedItem().toString();
                    localAddress = info.substring(info.length() - 17);
                    // Example: "Printer\n00:11:22:33:44:55" is 25 characters, so the address is
                    // substring(8), the MAC, and the name is substring(0, 7), "Printer"; the extra
                    // character is the newline.
                    name = info.substring(0, info.length() - 18);
                }
            } else {
                localAddress = "";
            }
            Logger.e(localAddress);
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            edit.putString("printer_name", name);
            edit.putString("printer_address", localAddress);
            edit.putBoolean("printer_check", show);
            // commit writes synchronously, so the values are stored before dismiss calls
            // initPrinter.
            edit.commit();
            dismiss();

        }
    }

    private class NegativeClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i("BT action: " + action);
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // Fired after the user enables Bluetooth in response to the enable request, when
                // the bonded devices can be read.
                if (state == BluetoothAdapter.STATE_ON) {
                    getBondedDevicesList();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // The progress bar is visible only while discovery runs.
                Logger.i("ACTION_DISCOVERY_STARTED: ");
                progressBar.setVisibility(View.VISIBLE);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Logger.i("ACTION_DISCOVERY_FINISHED: ");
                progressBar.setVisibility(View.GONE);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String devInfo = device.getName() + "\n" + device.getAddress();
                // Found devices use the same "name\nMAC" form as bonded ones, so an already listed
                // device is skipped and PositiveClick can parse any entry.
                if (!content(devInfo)) {
                    mDevicesArrayAdapter.add(devInfo);
                }
                Logger.i("ACTION_FOUND: " + devInfo);
            }
        }

        private boolean content(String key){
            // Linear scan comparing each adapter entry with equals.
            for (int i = 0; i < mDevicesArrayAdapter.getCount(); i++){
                if (mDevicesArrayAdapter.getItem(i).equals(key)){
                    return true;
                }
            }
            return false;
        }
    }

    public void registerReceivers(){
        Logger.i("Register receiver");
        // drop a previously registered receiver so it is not leaked
        unregisterReceivers();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mReceiver = new LocalBroadcastReceiver();
        try {
            // A registration failure is only logged; mReceiver still points at the new receiver.
            context.registerReceiver(mReceiver, filter);
        } catch (Exception ex) {
            Logger.e("Register receiver error", ex);
        }
    }

    public void unregisterReceivers(){
        try {
            // The null check makes repeated calls do nothing; the field is cleared only after a
            // successful unregister.
            if (mReceiver != null) {
                context.unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        }
        catch (Exception ex) {
            Logger.e("Unregister receiver error", ex);
        }
    }

    /**
     * Replaces the list with the bonded devices and selects the one whose MAC equals the saved
     * address. Expects bluetoothAdapter to be non-null.
     */
    private void getBondedDevicesList(){
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            // Clearing also drops entries added by discovery. Each bonded device whose MAC equals
            // the saved address becomes the selection; saved "00:11:22:33:44:55" selects
            // "Printer\n00:11:22:33:44:55".
            mDevicesArrayAdapter.clear();
            for (BluetoothDevice dev : pairedDevices){
                String devInfo = dev.getName() + "\n" + dev.getAddress();
                mDevicesArrayAdapter.add(devInfo);
                if (dev.getAddress().equals(address)) {
                    deviceSpinner.setSelection(mDevicesArrayAdapter.getPosition(devInfo));
                }
            }
    }

}
