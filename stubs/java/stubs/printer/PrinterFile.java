package stubs.printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the receipt printer (Bluetooth or on a serial port): what is sent to the printer
 * at an address is appended to the file printer-ADDRESS.prn (address with other characters than
 * letters and digits as '_') in the directory of the system property pay.printer.dir (default:
 * the temp directory).
 */
public final class PrinterFile {

    public static final String PROPERTY = "pay.printer.dir";

    private PrinterFile() {
    }

    public static File of(String address) {
        File dir = new File(System.getProperty(PROPERTY, System.getProperty("java.io.tmpdir")));
        return new File(dir, "printer-" + address.replaceAll("[^A-Za-z0-9]", "_") + ".prn");
    }

    public static OutputStream open(String address) throws IOException {
        File file = of(address);
        file.getParentFile().mkdirs();
        return new FileOutputStream(file, true);
    }
}
