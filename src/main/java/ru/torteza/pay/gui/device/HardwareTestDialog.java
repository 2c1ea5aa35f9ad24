/*
 * Shows a dialog that probes the device's serial printer port, USB, Bluetooth, camera and NFC, and
 * marks each with a green or red bullet image. onCreate inflates the layout into the shared layout
 * field and runs every probe synchronously. Each probe's boolean goes to setImage, which finds the
 * image view by id in that layout, so the layout must be inflated before any setImage call. Every
 * probe catches its own exceptions and reports false, and the OK button only cancels the dialog.
 */
package ru.torteza.pay.gui.device;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.usb.UsbManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import android_serialport_api.SerialPort;

import java.io.OutputStream;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;

public class HardwareTestDialog extends AlertDialog {

    private View layout;
    /**
     * Serial device opened by the printer probe; the chmod command in that probe spells the same
     * path out separately, so both must change together.
     */
    private static final String PORT = "/dev/ttyS1";
    private BaseFragmentActivity context;

    public HardwareTestDialog(BaseFragmentActivity ctx) {
        super(ctx);
        this.context = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView and setTitle run before super.onCreate, since AlertDialog builds its content
        // from them there.
        layout = LayoutInflater.from(context).inflate(R.layout.layout_hardware_test, null);
        setView(layout);
        setTitle(R.string.entry_hardware_test);
        Button ok = (Button) layout.findViewById(R.id.ok);
        ok.setOnClickListener(new CancelClick(this));

        // Probes run on the UI thread during creation; the printer probe waits for two external
        // processes, so the dialog content is ready only after they exit.
        setImage(ComPrinterTest(), R.id.com_printer_image);
        setImage(UsbTest(), R.id.usb_devise_image);
        setImage(BluetoothTest(), R.id.bluetooth_adapter_image);
        setImage(CameraTest(), R.id.camera_image);
        setImage(NfcTest(), R.id.nfc_image);

        super.onCreate(savedInstanceState);
    }

    /**
     * Chooses bullet_green for a passed probe and bullet_delete otherwise, on the view found by
     * imageId in the inflated layout.
     */
    private void setImage(boolean passed, int imageId) {
        if (passed) {
            ImageView img = (ImageView) layout.findViewById(imageId);
            img.setImageResource(R.drawable.bullet_green);
        } else {
            ImageView img = (ImageView) layout.findViewById(imageId);
            img.setImageResource(R.drawable.bullet_delete);
        }
    }

    private class CancelClick implements View.OnClickListener {

        private AlertDialog dialog;

        public CancelClick(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.cancel();
        }
    }

    /**
     * Passes when the port at PORT opens at 115200 baud and yields an output stream. It first
     * launches su with its input closed and waits for it to exit, then runs chmod 666 on the port
     * device and waits, and only then opens the port. Any exception from these steps, including a
     * failed open, gives false; the stream and port are closed before returning.
     */
    private boolean ComPrinterTest() {
        try {
            Process su = Runtime.getRuntime().exec("/system/xbin/su");
            su.getOutputStream().close();
            su.waitFor();
            su.destroy();
            Process chmod = Runtime.getRuntime().exec("chmod 666 /dev/ttyS1");
            chmod.waitFor();
            chmod.destroy();
            SerialPort serialPort = new SerialPort(PORT, 115200, 0);
            OutputStream outStream = serialPort.getOutputStream();
            if (outStream != null) {
                outStream.close();
                serialPort.close();
                return true;
            }
            serialPort.close();
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Passes only if the USB service exists and lists at least one attached device; an empty
     * device list counts as failure.
     */
    private boolean UsbTest() {
        UsbManager mManager;
        try {
            mManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            return !(mManager == null || mManager.getDeviceList().size() == 0);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean BluetoothTest() {
        try {
            return !(BluetoothAdapter.getDefaultAdapter() == null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Passes when at least one camera is reported.
     */
    private boolean CameraTest() {
        try {
            return !(Camera.getNumberOfCameras() == 0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Passes when an NFC adapter is returned for the application context.
     */
    private boolean NfcTest() {
        try {
            return NfcAdapter.getDefaultAdapter(context.getApplicationContext()) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
