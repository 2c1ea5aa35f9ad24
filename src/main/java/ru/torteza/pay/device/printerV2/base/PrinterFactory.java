package ru.torteza.pay.device.printerV2.base;

import ru.torteza.pay.app.Logger;
import ru.torteza.pay.device.Connection;
import ru.torteza.pay.device.printerV2.pos.PosPrtOptions;
import ru.torteza.pay.device.printerV2.spooler.PrintSpoolerDriver;

public class PrinterFactory {

    private PrinterFactory() {
    }

    /**
     * A driver for a POS (ESC/POS) receipt printer of the given type on the connection.
     */
    public static PrintSpoolerDriver createPosPrinterDriver(String type, Connection connection, PosPrtOptions options)
            throws CreatingException {
        if (connection == null) {
            throw new CreatingException("No printer connection");
        }
        Logger.i("POS printer driver, type " + type);
        return new PrintSpoolerDriver(connection, options);
    }
}
