package android_serialport_api;

import java.io.IOException;
import java.io.OutputStream;

import stubs.printer.PrinterFile;

/**
 * Stands in for the native serial-port library (android_serialport_api): no device and no native
 * library is opened; what is written to the port is appended to a file (see PrinterFile).
 */
public class SerialPort {

    private final OutputStream out;

    public SerialPort(String path, int baudrate, int flags) throws IOException {
        out = PrinterFile.open(path);
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() throws IOException {
        out.close();
    }
}
