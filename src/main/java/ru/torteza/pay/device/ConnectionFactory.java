package ru.torteza.pay.device;

import java.io.IOException;

import android_serialport_api.SerialPort;
import stubs.printer.PrinterFile;

/**
 * Opens the printer link for the address kept in the printer settings: "" = no printer, a
 * device path such as /dev/ttyS1 = the COM printer, else the Bluetooth address of the printer.
 */
public class ConnectionFactory {

    private static final int BAUDRATE = 115200;

    private ConnectionFactory() {
    }

    public static Connection createConnection(String address) throws CreateConnectionException {
        if (address == null || address.isEmpty()) {
            throw new CreateConnectionException("No printer is set");
        }
        try {
            if (address.startsWith("/dev/")) {
                return new Connection(new SerialPort(address, BAUDRATE, 0).getOutputStream());
            }
            return new Connection(PrinterFile.open(address));
        } catch (IOException e) {
            throw new CreateConnectionException("Cannot connect to the printer " + address, e);
        }
    }
}
