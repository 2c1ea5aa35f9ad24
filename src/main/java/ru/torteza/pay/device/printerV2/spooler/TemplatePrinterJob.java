/*
 * Renders a check from values with Velocity and prints it through a driver, reporting each stage
 * to the listener. The text is rendered once and cached, so the manager's preview and the later
 * print on the spooler thread use the same text. State changes are posted to the main thread,
 * whichever thread calls notifyState.
 */
package ru.torteza.pay.device.printerV2.spooler;

import android.os.Handler;
import android.os.Looper;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.ResourceNotFoundException;

import java.io.StringWriter;
import java.util.Map;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Constants;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.queue.QueueProblem;
import ru.torteza.pay.device.printer.PrintStateListener;

/**
 * A check to print: the Velocity template checks/&lt;name&gt;.vm (from the update directory or
 * the app's assets, see AndroidResourceLoader), or the given default template text when there is
 * none, filled with the values. A failed print is reported to the listener and the queue's problem
 * list.
 */
public class TemplatePrinterJob {

    public static final String TEMPLATE_DIR = "checks/";

    @Inject
    QueueProblem queueProblem;

    private final String templateName;
    private final String defaultTemplate;
    private final Map<String, Object> values;
    private final PrintStateListener listener;
    private String text;

    public TemplatePrinterJob(String templateName, String defaultTemplate, Map<String, Object> values,
                              PrintStateListener listener) {
        this.templateName = templateName;
        this.defaultTemplate = defaultTemplate;
        this.values = values;
        this.listener = listener;
        // Injecting in the constructor puts the problem queue in place before print can report an
        // error.
        BaseApplication.getComponentManager().inject(this);
    }

    /**
     * Synchronized because it is called from the UI thread and from the spooler thread. A render
     * that throws leaves text null, so the next call tries again.
     */
    public synchronized String getText() {
        if (text == null) {
            VelocityContext context = new VelocityContext(values);
            StringWriter writer = new StringWriter();
            try {
                // For example, the name pay reads checks/pay followed by the template extension,
                // decoded as UTF-8.
                Template template = Velocity.getTemplate(TEMPLATE_DIR + templateName + Constants.TEMPLATE_EXTENSION,
                        Constants.ENCODE_UTF_8);
                template.merge(context, writer);
            } catch (ResourceNotFoundException e) {
                Logger.i("Check template " + templateName + " not found, the default one is used");
                // A new writer drops any partial output before the default text is evaluated, with
                // the name used as the tag in Velocity's log messages.
                writer = new StringWriter();
                Velocity.evaluate(context, writer, templateName, defaultTemplate);
            }
            text = writer.toString();
        }
        return text;
    }

    public void print(PrintSpoolerDriver driver) {
        // START goes out before getText, so a render failure here still shows as START followed by
        // ERROR.
        notifyState(Constants.PrintStates.START_PRINT, null);
        try {
            driver.print(getText());
            notifyState(Constants.PrintStates.FINISH_PRINT, null);
        } catch (Exception e) {
            Logger.e("Print error", e);
            queueProblem.addError("Print error: " + e.getMessage());
            notifyState(Constants.PrintStates.ERROR_PRINT, e.getMessage());
        }
    }

    public void notifyState(final Constants.PrintStates state, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPrintState(state, message);
            }
        });
    }
}
