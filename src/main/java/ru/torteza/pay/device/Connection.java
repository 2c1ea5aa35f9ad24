package ru.torteza.pay.device;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An open link to a receipt printer (serial port or Bluetooth): bytes sent go straight out.
 */
public class Connection implements Closeable {

    private final OutputStream out;

    public Connection(OutputStream out) {
        this.out = out;
    }

    public synchronized void write(byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
