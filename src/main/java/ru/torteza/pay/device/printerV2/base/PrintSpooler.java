package ru.torteza.pay.device.printerV2.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.torteza.pay.device.printerV2.spooler.PrintSpoolerDriver;
import ru.torteza.pay.device.printerV2.spooler.TemplatePrinterJob;

/**
 * Queue of print jobs: they go to the printer one after another on a background thread.
 */
public class PrintSpooler {

    private final PrintSpoolerDriver driver;
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    public PrintSpooler(PrintSpoolerDriver driver) {
        this.driver = driver;
    }

    public void print(final TemplatePrinterJob job) {
        queue.execute(new Runnable() {
            @Override
            public void run() {
                job.print(driver);
            }
        });
    }
}
