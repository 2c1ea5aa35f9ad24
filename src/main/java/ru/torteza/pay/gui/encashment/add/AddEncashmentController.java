/*
 * Checks and records a cash collection entered in two amount fields, then either prints a receipt
 * or leaves the screen. Both fields are read as text with a comma turned into a dot, multiplied by
 * 100 and rounded to a long. They are compared with the "pay_counter" long from the default shared
 * preferences, which holds the same hundredths units. checkEncashmentParams runs first.
 * addEncashment then stores a new item in Store, lowers the counter by the collected sum, shows a
 * toast, and either starts a print with this as the finish listener or calls view.activityCansel.
 */
package ru.torteza.pay.gui.encashment.add;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.Date;

import javax.inject.Inject;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.device.printer.PrinterManager;
import ru.torteza.pay.gui.encashment.EncashmentItem;

public class AddEncashmentController implements PrinterManager.PrinterFinishPrintListener {
    @Inject
    Store store;
    private IAddEncashmentView view;
    /**
     * Set to true at the start of every check and cleared by any failing rule; it is only read as
     * that check's return value.
     */
    private boolean paramsValid = false;

    public AddEncashmentController(IAddEncashmentView view) {
        BaseApplication.getComponentManager().inject(this);
        this.view = view;
    }

    /**
     * Returns the counter in hundredths, or 0 when the key is absent. A stored 15000 is shown as
     * 150.0 by the callers' division by 100.
     */
    public long getPayCounter() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(view.getBaseFragmentActivity());
        return prefs.getLong("pay_counter", 0);
    }

    public EncashmentItem getLastEncashmentItem() {
        return store.getLastEncashment();
    }

    /**
     * Both fields are always checked, so errors can appear on both at once. Example with a counter
     * of 15000: collect "150,5" becomes 150.5, then 15050, which is over 15000, so the max error
     * is set with 150.0.
     */
    public boolean checkEncashmentParams(EditText collect, EditText rest) {
        String sumCollectStr = collect.getText().toString().replace(',', '.');
        String sumRestStr = rest.getText().toString().replace(',', '.');
        long money = getPayCounter();
        paramsValid = true;
        if (sumCollectStr.length() == 0) {
            collect.setError(view.getBaseFragmentActivity().getString(R.string.sum_error_void));
            paramsValid = false;
        } else {
            long sumCollect;
            try {
                // Math.round is used rather than a cast because the product is inexact: "0.29"
                // times 100 gives 28.999999999999996, which a cast would turn into 28 but rounding
                // turns into 29.
                sumCollect = Math.round(Double.parseDouble(sumCollectStr) * 100);
            } catch (NumberFormatException e) {
                // Text that is not a number gets the same message as an empty field below.
                sumCollect = 0;
            }
            // This check and the next both run. A later setError on the same field replaces the
            // earlier message.
            if (sumCollect > money) {
                String str = MessageFormat.format(
                        view.getBaseFragmentActivity().getString(R.string.encashment_sum_error_max),
                        money / 100.00d);
                Logger.i(str);
                collect.setError(str);
                paramsValid = false;
            }
            // Zero, negative and unparsable input all end here, because the catch above sets 0.
            if (sumCollect <= 0) {
                collect.setError(view.getBaseFragmentActivity().getString(R.string.sum_error_void));
                paramsValid = false;
            }
        }
        if (sumRestStr.length() == 0) {
            rest.setError(view.getBaseFragmentActivity().getString(R.string.sum_error_void));
            paramsValid = false;
        } else {
            try {
                long sumRest = Math.round(Double.parseDouble(sumRestStr) * 100);
                // The rest must be strictly below the counter, while the collected sum may equal
                // it. With a counter of 15000, a collect of 15000 passes but a rest of 15000
                // fails.
                if (sumRest >= money) {
                    String str = MessageFormat.format(
                            view.getBaseFragmentActivity().getString(R.string.encashment_sum_rest_error_max),
                            money / 100.00d);
                    Logger.i(str);
                    rest.setError(str);
                    paramsValid = false;
                }
            } catch (NumberFormatException e) {
                rest.setError(view.getBaseFragmentActivity().getString(R.string.sum_error_void));
                paramsValid = false;
            }
        }
        return paramsValid;
    }

    /**
     * Expects checkEncashmentParams to have passed, because Double.parseDouble throws on empty or
     * non-numeric text.
     */
    public void addEncashment(EditText collect, EditText rest, CheckBox doPrint) {
        String sumCollectStr = collect.getText().toString().replace(',', '.');
        String sumRestStr = rest.getText().toString().replace(',', '.');
        // The same replace, scale and round steps as the check, so the stored sums equal the
        // validated ones.
        long sumCollect = Math.round(Double.parseDouble(sumCollectStr) * 100);
        long sumRest = Math.round(Double.parseDouble(sumRestStr) * 100);
        EncashmentItem encashment;
        // The previous item's rest is passed as the fourth constructor argument, and 0 is passed
        // when no encashment exists yet. The Store is queried twice on this path.
        if (getLastEncashmentItem() != null) {
            encashment = new EncashmentItem(
                    new Date(),
                    sumCollect,
                    sumRest,
                    getLastEncashmentItem().getRest());
        } else {
            encashment = new EncashmentItem(
                    new Date(),
                    sumCollect,
                    sumRest,
                    0);
        }
        // The item is stored before the counter is lowered.
        long id = store.addEncashment(encashment);
        // The counter drops by the collected hundredths, so the next check compares against the
        // reduced value.
        BaseApplication.reduceCounter(
                PreferenceManager.getDefaultSharedPreferences(view.getBaseFragmentActivity()),
                sumCollect);
        Logger.i("Add encashment: id = " + id + "; " + encashment);
        Toast.makeText(this.view.getBaseFragmentActivity(), R.string.encashment_add_success, Toast.LENGTH_SHORT).show();

        PrinterManager printerManager;
        // A print is started only when the current printer is not the dummy one and the checkbox
        // is ticked. Otherwise the screen is left at once.
        if (!PrinterManager.getInstance().currentPrinterIsDummy(view.getBaseFragmentActivity()) &&
                doPrint.isChecked()) {
            printerManager = PrinterManager.getInstance();
            if (printerManager.currentPrinterIsDummy(view.getBaseFragmentActivity())
                    && !printerManager.isShowCheck(view.getBaseFragmentActivity())) {
                DialogHelper.show(view.getBaseFragmentActivity(),
                        view.getBaseFragmentActivity().getString(R.string.printer_not_config));
            } else {
                // This controller is handed to the fragment's print-state listener as a
                // PrinterFinishPrintListener, so printFinish can close the screen after printing.
                printerManager.printEncashmentCheck(
                        view.getBaseFragmentActivity(),
                        encashment,
                        view.getBaseFragment().getPrintStateListener(this));
            }

        } else {
            this.view.activityCansel();
        }

    }

    /**
     * Ends the print path with the same exit that the no-print path takes.
     */
    @Override
    public void printFinish() {
        view.activityCansel();
    }
}
