/*
 * Watches Android USB attach and detach broadcasts and forwards each one to a listener, and hands
 * out one USB card reader per factory. The receiver is registered in the constructor with the
 * given context and stays active until DisabledReceiver unregisters it with the same context.
 */
package ru.torteza.pay.device.card_reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

/**
 * Gives the USB card reader and tells the listener when a USB reader is plugged in or pulled out,
 * until DisabledReceiver is called.
 */
public class CardReaderFactory {

    private final USBCardReader usbCardReader = new USBCardReader();
    private final BroadcastReceiver receiver;

    public CardReaderFactory(Context context, final CardReaderStateListener listener) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any action other than attach counts as detach. The filter admits only these two
                // actions, and it fires for any USB device, not just a card reader.
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                    listener.cardReaderAttached();
                } else {
                    listener.cardReaderDetached();
                }
            }
        };
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(receiver, filter);
    }

    public USBCardReader getUsbCardReader() {
        return usbCardReader;
    }

    public void DisabledReceiver(Context context) {
        context.unregisterReceiver(receiver);
    }

    public interface CardReaderStateListener {
        void cardReaderAttached();

        void cardReaderDetached();
    }
}
