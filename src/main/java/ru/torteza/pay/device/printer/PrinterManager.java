/*
 * Builds a check print job from a Velocity template and the application's references. It then
 * either sends the job straight to the application's print spooler or first shows the rendered
 * text in a dialog. The text is rendered before anything is shown or queued, so a template error
 * is logged, added to the problem queue and reported as ERROR_PRINT without any dialog. The single
 * instance is made lazily and gets its problem queue injected on first use.
 */
package ru.torteza.pay.device.printer;

import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Constants;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.queue.QueueProblem;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.device.printer.check.AndroidResourceLoader;
import ru.torteza.pay.device.printerV2.base.PrintSpooler;
import ru.torteza.pay.device.printerV2.spooler.TemplatePrinterJob;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.common.dialogs.ShowCheckDialog;
import ru.torteza.pay.gui.encashment.EncashmentItem;
import slat.model.References;

/**
 * Prints payment and encashment checks on the printer set in the preferences. With no printer
 * (a "dummy" one), or when the preference printer_check asks for it, the check is first shown:
 * from there it is printed, or, with no printer, copied to the clipboard.
 */
public class PrinterManager {

    public static final String PREF_SHOW_CHECK = "printer_check";
    private static final String PAY_TEMPLATE = "pay";
    private static final String ENCASHMENT_TEMPLATE = "encashment";

    private static PrinterManager instance;

    /**
     * Filled by the component manager in getInstance, and package-private so the generated member
     * injector can write it.
     */
    @Inject
    QueueProblem queueProblem;

    private PrinterManager() {
    }

    /**
     * Synchronized so two threads cannot both build and inject a manager.
     */
    public static synchronized PrinterManager getInstance() {
        if (instance == null) {
            instance = new PrinterManager();
            BaseApplication.getComponentManager().inject(instance);
        }
        return instance;
    }

    /**
     * A null spooler marks the dummy printer, which makes print always show the check dialog.
     */
    public boolean currentPrinterIsDummy(BaseFragmentActivity activity) {
        return activity.getBaseApplication().getPrintSpooler() == null;
    }

    public boolean isShowCheck(BaseFragmentActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(PREF_SHOW_CHECK, false);
    }

    public void printCheck(BaseFragmentActivity activity, PayItem payItem, PrintStateListener listener) {
        print(activity, payCheck(activity, payItem, listener), isShowCheck(activity));
    }

    /**
     * Shows the check and asks whether to print it.
     */
    public void printCheckWithRequest(BaseFragmentActivity activity, PayItem payItem, PrintStateListener listener) {
        print(activity, payCheck(activity, payItem, listener), true);
    }

    /**
     * The template values are the dealer and point references plus the item under encashment_item,
     * and the template name is fixed.
     */
    public void printEncashmentCheck(BaseFragmentActivity activity, EncashmentItem item, PrintStateListener listener) {
        Map<String, Object> values = references(activity);
        values.put("encashment_item", item);
        print(activity, new TemplatePrinterJob(ENCASHMENT_TEMPLATE, Constants.DEFAULT_ENCASHMENT_TEMPLATE, values, listener),
                isShowCheck(activity));
    }

    private TemplatePrinterJob payCheck(BaseFragmentActivity activity, PayItem payItem, PrintStateListener listener) {
        Map<String, Object> values = references(activity);
        values.put("payment_item", payItem);
        // A null or empty check name falls back to the pay template. For example, "" selects pay,
        // while "water" selects the template named water.
        String name = payItem.getCheckName() == null || payItem.getCheckName().isEmpty() ? PAY_TEMPLATE : payItem.getCheckName();
        return new TemplatePrinterJob(name, Constants.DEFAULT_PAY_TEMPLATE, values, listener);
    }

    private Map<String, Object> references(BaseFragmentActivity activity) {
        // A fresh map per job, so values put for one check never reach another.
        Map<String, Object> values = new HashMap<>();
        References references = activity.getBaseApplication().getReferences();
        values.put("dealer", references.getDealer());
        values.put("point", references.getPoint());
        return values;
    }

    private void print(BaseFragmentActivity activity, final TemplatePrinterJob job, boolean show) {
        // The loader needs a context before getText asks Velocity for the template file.
        AndroidResourceLoader.setContext(activity.getApplicationContext());
        final PrintSpooler spooler = activity.getBaseApplication().getPrintSpooler();
        String text;
        try {
            text = job.getText();
        } catch (RuntimeException e) {
            Logger.e("Check template error", e);
            queueProblem.addError("Check template error: " + e.getMessage());
            job.notifyState(Constants.PrintStates.ERROR_PRINT, e.getMessage());
            return;
        }
        // The dialog is told whether the printer is a dummy. Declining ends the job with
        // FINISH_PRINT and no message, and accepting hands the job to the spooler.
        if (spooler == null || show) {
            DialogHelper.showCheckDialog(activity, text, spooler == null, new ShowCheckDialog.ShowDialogListener() {
                @Override
                public void onNegativeClick() {
                    job.notifyState(Constants.PrintStates.FINISH_PRINT, null);
                }

                @Override
                public void onPositiveClick() {
                    spooler.print(job);
                }
            });
        } else {
            spooler.print(job);
        }
    }

    /**
     * Told by a fragment's print-state listener once printing, and any error dialog, is over.
     */
    public interface PrinterFinishPrintListener {
        void printFinish();
    }
}
