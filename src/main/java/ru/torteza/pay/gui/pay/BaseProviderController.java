/*
 * Drives one payment from entered sums to a stored and, when online, sent payment, sitting between
 * the screen (IBaseProviderView) and a parcelable BaseProviderModel that holds the menu item,
 * sums, input data and flags. processPayment validates and stores the sums, then applies a sum
 * threshold and a cached balance check. It then goes through prePay, either through an
 * asynchronous online verification or straight to the double-payment checks. After that,
 * finishThisPayment writes a PayItem row. Online rows are sent by OnlinePayTask, optionally with a
 * card listener that writes the result back to a smart card; offline rows go straight to the
 * receipt path. Dialog buttons and task listeners resume the flow later, so most steps first check
 * that the activity is still shown.
 */
package ru.torteza.pay.gui.pay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.queue.QueueProblem;
import ru.torteza.pay.app.queue.QueueUtils;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.device.card_reader.SmartCardHandlerImpl;
import ru.torteza.pay.device.printer.PrinterManager;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;
import ru.torteza.pay.tasks.VerifyPaymentDataTask;
import ru.torteza.pay.util.DoubleUtils;

import slat.model.Currency;
import slat.model.Locale;
import slat.model.MenuItem;
import slat.model.ProcessingResult;
import slat.model.ProcessingResultType;
import slat.model.msg.MsgUtils;

/***
 * Common functional for payment operations.
 */
public class BaseProviderController {

    /**
     * Value of an unknown balance
     */
    private static final int EMPTY_BALANCE = -1;

    /**
     * Payment activity
     */
    private IBaseProviderView baseProviderView;
    /**
     * Current model
     */
    private BaseProviderModel model;

    /**
     * Injected by the component manager in the constructor; these fields are null until that call
     * returns.
     */
    @Inject
    Connector connector;
    @Inject
    BaseApplication context;
    @Inject
    QueueProblem queueProblem;
    @Inject
    Store store;

    /**
     * Input key that holds the account number; finishThisPayment refuses data that lacks it.
     */
    private static final String ID1 = "id1";

    /**
     * Stays null until setSmartCardHandler is called; finishOnlinePayment only reads it when the
     * card reader flag is on.
     */
    private SmartCardHandlerImpl smartCardHandler = null;

    public BaseProviderController(Bundle inputIntentArguments, Bundle savedInstanceState,
                                  IBaseProviderView baseProviderView) {

        // Injection must come first because later methods use the injected fields, not because the
        // constructor itself does.
        BaseApplication.getComponentManager().inject(this);
        this.baseProviderView = baseProviderView;
        // A saved model wins over the intent so rotation keeps the entered data; the key must
        // match the one written in onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey("base_provider_model")) {
            model = savedInstanceState.getParcelable("base_provider_model");
        } else {
            model = new BaseProviderModel();
            // Without an "item" extra the model has no menu item, and most payment methods
            // dereference it unguarded.
            if (inputIntentArguments != null && inputIntentArguments.containsKey("item")) {
                Object serializer = inputIntentArguments.getSerializable("item");
                model.setMenuItem((MenuItem) serializer);
            }
        }
    }

    public void changeMenuItemLocale(String userLanguage) {
        if (model.getMenuItem() != null) {
            // The log shows the locale held before the update below replaces it.
            Logger.i("Begin payment: " + model.getMenuItem() + "\n" + " menu local = " + model.getMenuItemLocale());
            model.setMenuItemLocale(model.getMenuItem().getLocale(userLanguage));
        }
    }

    /**
     * Builds a line such as "ERROR on create payment(#12 - Gas). no id1" for the problem queue; a
     * null item gives "(#-)" in place of code and name.
     */
    public void setError(String errorSource, String errorMessage, MenuItem itemThatError) {
        StringBuilder errorText = new StringBuilder();
        errorText.append("ERROR on ").append(errorSource).append("(#");
        if (itemThatError != null)
            errorText.append(itemThatError.getCode()).append(" - ").append(itemThatError.getName());
        else
            errorText.append("-");
        errorText.append("). ").append(errorMessage);
        queueProblem.addError(errorText.toString());
    }

    /**
     * Same layout as setError, but with a "Warning on" prefix, and the line goes to the warning
     * list of the queue.
     */
    public void setWarning(String errorSource, String errorMessage, MenuItem itemThatError) {
        StringBuilder errorText = new StringBuilder();
        errorText.append("Warning on ").append(errorSource).append("(#");
        if (itemThatError != null)
            errorText.append(itemThatError.getCode()).append(" - ").append(itemThatError.getName());
        else
            errorText.append("-");
        errorText.append("). ").append(errorMessage);
        queueProblem.addWarning(errorText.toString());
    }

    public MenuItem getMenuItem() {
        return model.getMenuItem();
    }

    public float getRatio() {
        return model.getRatio();
    }

    public boolean isError() {
        return model.isError();
    }

    /**
     * Prefers the localized name, falls back to the raw menu item name, and returns null when
     * neither the locale nor the item is set.
     */
    public String getLocalizedMenuItemName() {
        String name = null;
        if (model.getMenuItemLocale() != null) {
            name = model.getMenuItemLocale().getName();
        } else if (model.getMenuItem() != null) {
            name = model.getMenuItem().getName();
        }
        return name;
    }

    public boolean isCardReagerEnabled() {
        return model.isCardReagerEnabled();
    }

    public void setCardReagerEnabled(boolean cardReagerEnabled) {
        model.setCardReagerEnabled(cardReagerEnabled);
    }

    public SmartCardHandlerImpl getSmartCardHandler() {
        return smartCardHandler;
    }

    public void setSmartCardHandler(SmartCardHandlerImpl smartCardHandler) {
        Logger.i("-  Установка карточного обработчика");
        this.smartCardHandler = smartCardHandler;
    }

    public String getLocalCurrency() {
        return model.getLocalCurrency();
    }

    public void setLocalCurrency(String localCurrency) {
        model.setLocalCurrency(localCurrency);
    }

    public boolean isOnline() {
        return model.isOnline();
    }

    public void setOnline(boolean isOnline) {
        model.setOnline(isOnline);
    }

    public void setError(boolean isError) {
        model.setError(isError);
    }

    /**
     * Accepts a comma or a dot as decimal separator and converts to integer hundredths, rounding
     * to the nearest unit: "12,5" gives 12.5 * 100 = 1250. Text that is not a number throws
     * NumberFormatException, and the long from Math.round is narrowed to int.
     */
    private int toHundredths(String sum) {
        return (int) Math.round(Double.parseDouble(sum.replace(',', '.')) * 100);
    }

    /**
     * Начало платежа
     */
    protected void processPayment(List<InputElement> data, String comment, boolean isOnline,
                                  BaseFragmentActivity screen, String v_sum_in, String v_sum_out, String v_sum_prov) {
        // A null list and an empty list throw different exceptions. Non-empty data is also what
        // lets getId1 fall back to the first element.
        if (data == null) {
            throw new NullPointerException("Data is not set");
        }
        if (data.isEmpty()) {
            throw new IllegalArgumentException("Data is not set");
        }
        Logger.i("Payment data: " + data);
        model.setOnline(isOnline);
        // A bad sum_in or sum_out string throws out of this method, while the provider sum alone
        // falls back to 0 below.
        model.setSumIn(toHundredths(v_sum_in));
        model.setSumOut(toHundredths(v_sum_out));

        try {
            model.setSumProv(toHundredths(v_sum_prov));
        } catch (NumberFormatException nfe) {
            model.setSumProv(0);
        }

        model.setData(data);
        model.setComment(comment);

        //-- Проверка лимита по сумме
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(screen);
        String thresholdStr = sp.getString("sum_threshold", null);

        // Only a setting of one to six digits counts; it is in whole units and scaled to
        // hundredths, so "500" gives 50000, and a sumIn of 500.00 already reaches it because the
        // test is >=.
        if (thresholdStr != null && thresholdStr.matches("^\\d{1,6}$"))
        {
            int threshold = Integer.parseInt(thresholdStr) * 100;
            if (model.getSumIn() >= threshold) {
                // The dialog only appears on a visible screen; otherwise the flow falls through to
                // the balance check as if under the threshold. Its positive button goes to
                // checkDouble, so that path skips the balance check and prePay.
                if (screen.isShow()) {
                    DialogHelper.Builder builder = new DialogHelper.Builder(screen);
                    builder.setTitle(R.string.attention);
                    builder.setMessage(R.string.prov_sum_threshold_message);
                    builder.setPositiveButton(R.string.add, new SumThresholdOkListener());
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                    return;
                }
            }
        }

        //--- Проверка баланса
        boolean banMoney = false;
        // Zero payments skip the balance check entirely.
        if (!model.isZeroPayment()) {
            Logger.i("Проверяю баланс");
            try {
                // "can_use" is parsed as a long and compared directly with sumOut in hundredths. A
                // missing value yields EMPTY_BALANCE, which disables the ban, and a parse failure
                // is logged and also leaves the payment allowed.
                long canUseInCache = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(screen)
                        .getString("can_use", String.valueOf(EMPTY_BALANCE)));

                if (context.isCheckBalance()) {
                    // Example: can_use "5000" with sumOut 6000 bans the payment; can_use "-1"
                    // never does.
                    if (canUseInCache != EMPTY_BALANCE && model.getSumOut() > canUseInCache) {
                        banMoney = true;
                    }
                }
            } catch (Exception e) {
                Logger.e("ERROR on get balance", e);
            }
        }

        if (!banMoney) {
            try {
                // prePay can reach finishThisPayment synchronously, so its
                // IllegalArgumentException for a missing or too long id1 ends up here as a dialog
                // and a queued error.
                prePay(data);
            } catch (IllegalArgumentException e) {
                DialogHelper.show(screen, e.getMessage());
                setError("create payment", e.getMessage(), model.getMenuItem());
            }
        } else {
            Logger.e("Недостаточно средств, ban");
            DialogHelper.show(screen, screen.getString(R.string.entry_balance_lock));
        }
    }

    /**
     * Проверка данных, проверка двойного платежа, добавление платежа в БД
     */
    private void prePay(List<InputElement> data) {
        // Verify types VERIFY, HALF_ONLINE and OPTIONAL start an asynchronous server check whose
        // listener decides later. NO goes directly to the double checks. Any other result of
        // getTypeById starts neither, and the payment stops here silently.
        MenuItem menuItem = model.getMenuItem();
        // On line verify
        if (VerifyType.VERIFY == VerifyType.getTypeById(menuItem.getVerifyType())
                || VerifyType.HALF_ONLINE == VerifyType.getTypeById(menuItem.getVerifyType())
                || VerifyType.OPTIONAL == VerifyType.getTypeById(menuItem.getVerifyType())) {
            onlineVerify(data);
        } else if (VerifyType.NO == VerifyType.getTypeById(menuItem.getVerifyType())) {
            checkDouble();
        }
    }

    /**
     * Online verify
     */
    private void onlineVerify(List<InputElement> data) {
        // The task runs in the background; LocalUniversalTaskListener resumes the flow through
        // checkDouble or shows an error.
        new VerifyPaymentDataTask(data, model.getMenuItem().getSid(), new LocalUniversalTaskListener()).execute();
    }

    /**
     * Проверка двойного платежа
     */
    private void checkDouble() {
        // The half-hour check shows its own dialog with a plain OK button, so a double found there
        // ends the flow. Only when it reports none are the general doubles counted.
        boolean lastHalfDouble = this.checkDoubleLastHalfHour(getId1(), model.getSumIn());
        if (!lastHalfDouble) {
            int countOfDoubles = store.getDoubles(getId1(), model.getSumIn());
            // Doubles only stop the flow when a visible screen can ask; with no visible activity
            // the payment is finished without confirmation. DoubleOkListener continues after the
            // user confirms.
            if (baseProviderView.getBaseFragmentActivity() != null && baseProviderView.getBaseFragmentActivity().isShow() && countOfDoubles > 0) {
                DialogHelper.Builder builder = new DialogHelper.Builder(baseProviderView.getBaseFragmentActivity());
                builder.setTitle(R.string.attention);
                builder.setMessage(R.string.prov_sum_double_message);
                builder.setPositiveButton(R.string.add, new DoubleOkListener());
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setCancelable(false);
                builder.show();
            } else {
                finishPayment();
            }
        }
    }

    /**
     * Проверка двойного платежа за последние полчаса
     */
    public boolean checkDoubleLastHalfHour(String id, int sumIn) {
        // Returns true only when the setting is on, the screen is visible and the store reports at
        // least one match for this id and sumIn; a hidden screen gives false even if doubles
        // exist.
        boolean isLastHalfDouble = false;
        if (context.isCheckHalfHourDouble()) {
            int countOfDoubles = store.getDoublesLastHalfHour(id, sumIn);
            if (baseProviderView.getBaseFragmentActivity() != null && baseProviderView.getBaseFragmentActivity().isShow()) {
                if (countOfDoubles > 0) {
                    DialogHelper.Builder builder = new DialogHelper.Builder(baseProviderView.getBaseFragmentActivity());
                    builder.setTitle(R.string.attention);
                    builder.setMessage(R.string.prov_sum_double_half_hour_message);
                    builder.setPositiveButton("OK", null);
                    builder.show();
                    isLastHalfDouble = true;
                }
            }
        }
        return isLastHalfDouble;
    }

    /**
     * Online pay
     */
    private void finishOnlinePayment(long onlineId) {
        // Picks an optional card listener by the name the smart card handler reports, three names
        // being recognised. The listener stays null when the card reader is off or no handler was
        // set, and the payment is then sent without any card write.
        OnlinePayTask.InternalTaskListener listener = null;
        boolean executeOnlineCurrently = false;

        if (model.isCardReagerEnabled() && smartCardHandler != null) {
            String cardCompanyName = smartCardHandler.getCardCompanyName();
            // if azersu
            if (cardCompanyName.equals("azersu"))
            {
                listener = new AsarsuPaymentTaskCardListener(onlineId, this.smartCardHandler);
            }
            // if az, naxchivan
            else if (cardCompanyName.equals("az")) {
                listener = new UniversalPaymentTaskCardListener("az");
            } else if (cardCompanyName.equals("naxchivan")) {
                listener = new UniversalPaymentTaskCardListener("naxchivan");
            }
            // Others (unexpected) - execute online after the dialog
            else {
                // An unrecognised name queues an error and defers sending until the dialog's
                // runnable runs, with a null listener; the flag keeps the payment from being sent
                // twice below.
                executeOnlineCurrently = true;
                queueProblem.addError(context.getString(R.string.error_card_listener) + " (Unknown handler: " + cardCompanyName + ")");
                final OnlinePayTask.InternalTaskListener finalListener = listener;
                DialogHelper.showAnyway(baseProviderView.getBaseFragmentActivity(), context.getString(R.string.error_card_listener)
                                + "\n(Unknown handler: " + cardCompanyName + ")"
                        , new Runnable() {
                            @Override
                            public void run() {
                                executeOnline(finalListener, onlineId);
                            }
                        }
                );
            }
        }

        if (!executeOnlineCurrently) {
            executeOnline(listener, onlineId);
        }
    }

    /**
     * Reloads the row just written by id so the task sends exactly what is stored;
     * LocalOnlinePayTaskListener wraps the card listener and forwards results to it.
     */
    private void executeOnline(OnlinePayTask.InternalTaskListener listener, long onlineId) {
        new OnlinePayTask(
                new LocalOnlinePayTaskListener(listener), QueueUtils.convert(this.store.selectById(onlineId)), onlineId
        ).execute();
    }

    /**
     * Reciept print
     */
    private void finishOfflinePayment(long rowId, boolean finish) {
        // Offline rows are treated as successful at once: no server call, just the success toast
        // and the view's finish step.
        successAndPrintCheck(null, true, rowId, finish);
    }

    /**
     * Entry used after dialog confirmations and verification; it reads every value back from the
     * model that processPayment filled in.
     */
    private void finishPayment() {
        finishThisPayment(model.getData(), model.getMenuItem(), model.getSumIn(), model.getSumOut(), model.getSumProv(), model.getComment(), model.isOnline(), true);
    }


    /**
     * Разместить платеж к выполнению
     */
    protected void finishThisPayment(List<InputElement> data, MenuItem menuItem, int sumIn, int sumOut, int sumProv,
                                     String newComment, boolean onlineState, boolean finish) {

        //--- check value field id1 ---
        boolean accountNumberExist = false;
        // Keeps scanning after id1 is found so every id1 and id2 value is length-checked, with 40
        // characters allowed and 41 rejected.
        for (InputElement payData : data) {
            if (ID1.equals(payData.getKey())) {
                accountNumberExist = true;
            }

            if (ID1.equals(payData.getKey()) || "id2".equals(payData.getKey())) {
                if (payData.getValue().length() > 40) {
                    throw new IllegalArgumentException("Value " + payData.getKey() + " must be equals or less 40 symbols");
                }
            }
        }

        // The exception is thrown before anything is written, so a failed check leaves no row in
        // the store.
        if (!accountNumberExist) {
            throw new IllegalArgumentException("Can't create payment, id1 not found!");
        }

        //--- adding payment to DB ---
        String account = getId1(data);

        // zero payment is marked with processing 1024
        int processing = 0;
        if (model.isZeroPayment()) {
            processing = 1024;
        }

        // The commission column is sumIn minus sumOut, e.g. 10000 - 9500 = 500 hundredths. The
        // print name uses the application locale rather than the model's locale.
        PayItem tempItem = new PayItem(
                menuItem.getSid(), getLocalPrintName(menuItem), menuItem.getCheck(),
                account, data, menuItem.getCommission().getId(), sumIn, sumOut,
                sumIn - sumOut, sumProv, newComment, onlineState, false, processing
        );
        Logger.i("Add " + (onlineState ? "online" : "offline") + " payment in DB");
        // The row is stored before the visibility checks, so a payment whose screen has closed
        // stays in the store but is neither sent online nor reported.
        long rowId = store.addItem(tempItem);

        if (baseProviderView.getBaseFragmentActivity() == null) {
            return;
        }
        if (!baseProviderView.getBaseFragmentActivity().isShow()) {
            return; // not visible
        }

        if (onlineState) {
            finishOnlinePayment(rowId);
        } else {
            finishOfflinePayment(rowId, finish);
        }
    }

    /**
     * Uses the locale chosen by changeMenuItemLocale and needs a menu item in the model when no
     * locale was set.
     */
    private String getLocalPrintName() {
        return model.getMenuItemLocale() != null ? model.getMenuItemLocale().getPrintName() : model.getMenuItem().getName();
    }

    /**
     * Uses the application's current language; a null item yields an empty name instead of
     * throwing.
     */
    private String getLocalPrintName(MenuItem menuItem) {
        String name;
        if (menuItem == null) {
            name = "";
        } else {
            Locale itemLocale = menuItem.getLocale(context.getAppLocale().getLanguage());
            name = itemLocale != null ? itemLocale.getPrintName() : menuItem.getName();
        }
        return name;
    }

    private String getId1() {
        return getId1(model.getData());
    }

    /**
     * Returns the value of the first id1 element and falls back to the first element's value when
     * none has that key; an empty list would throw at data.get(0).
     */
    private String getId1(List<InputElement> data) {
        String payData = null;
        for (InputElement tempField : data) {
            if (ID1.equals(tempField.getKey())) {
                String id1Value = tempField.getValue();
                payData = id1Value;
                break;
            }
        }
        if (payData == null) {
            payData = data.get(0).getValue();
        }
        return payData;
    }

    /**
     * Get list views
     */
    protected ArrayList<View> getAllChildren(View v) {
        // Walks the tree depth-first in pre-order and includes v itself, so a group with two leaf
        // children gives [group, child1, child2]; a lone leaf gives a one-element list.
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();
        result.add(v);

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    /**
     * Remember
     */
    public void saveToPrint(boolean isChecked) {
        // commit writes synchronously, so the flag is on disk when the method returns.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("to_print", isChecked);
        editor.commit(); // save
    }

    /**
     * Currency rate
     */
    public void updateCurrencyRatio() {
        // The ratio is the nominal divided by the rate of the first currency whose code matches
        // the menu item's. Without a match or a list, the earlier ratio is kept, and checkSums
        // treats a zero ratio as a missing rate.
        List<Currency> currencies = context.getReferences().getCurrencies();

        if (currencies == null) {
            return;
        }

        for (Currency cur : currencies) {
            if (cur.getCurrency().equals(model.getMenuItem().getCurrency())) {
                model.setRatio(cur.getNominal() / cur.getRate());
                break;
            }
        }
    }

    /**
     * Print
     */
    private void successAndPrintCheck(List<InputElement> addData, boolean success, long rowId, boolean finish) {
        // A failure adds an error element to the stored row before any extra data from the server
        // is added, then the view decides how to finish.
        BaseFragmentActivity screen = baseProviderView.getBaseFragmentActivity();
        if (success) {
            Toast.makeText(screen, R.string.prov_add_success, Toast.LENGTH_SHORT).show();
        } else {
            InputElement errorPay = new InputElement(
                    screen.getString(R.string.online_error_title_check),
                    screen.getString(R.string.online_error_title_check),
                    screen.getString(R.string.online_error_message_check)
            );
            List<InputElement> add = new LinkedList<InputElement>();
            add.add(errorPay);
            store.addData(add, rowId);
        }

        //--- adding data with checks to DB ---
        if (addData != null) {
            Logger.i("Add data in payment: " + addData);
            store.addData(addData, rowId);
        }
        baseProviderView.finishPayment(addData, success, rowId, finish);
    }

    /**
     * Adds the row's income to the running counter before printing. If the printer is a dummy or
     * printing is unchecked, the screen closes at once; otherwise LocalPrinterStateListener closes
     * it after printing when finish is set.
     */
    public void increaseCounterAndPrintCheck(long rowId, boolean finish) {
        BaseFragmentActivity screen = baseProviderView.getBaseFragmentActivity();
        BaseApplication.increaseCounter(
                PreferenceManager.getDefaultSharedPreferences(screen),
                store.selectById(rowId).getSumIncome()
        );
        if (!PrinterManager.getInstance().currentPrinterIsDummy(screen) && baseProviderView.printIsChecked()) {
            PrinterManager.getInstance().printCheck(
                    screen, store.selectById(rowId),
                    baseProviderView.getBaseFragment().getPrintStateListener(
                            new LocalPrinterStateListener(finish)
                    )
            );
        } else {
            baseProviderView.activityCancel();
        }
    }

    /**
     * Check entered sums
     */
    public View checkSums(int minSumOut, int maxSumOut, EditText inText, EditText outText, EditText curText) {

        // Returns the view to focus, or null when all checks pass. Checks run sumOut, then caller
        // limits, then sumIn, and each failure overwrites viewWithError, so a sumIn error wins
        // over any sumOut error.
        Logger.i("Limit min = " + minSumOut + "; max = " + maxSumOut);

        View viewWithError = null;
        if (inText == null) {
            inText = (EditText) baseProviderView.getView().findViewById(R.id.prov_sum_input);
        }
        if (outText == null) {
            outText = (EditText) baseProviderView.getView().findViewById(R.id.prov_sum_output);
        }
        inText.setError(null);
        String sumInStr = inText.getText().toString().replace(',', '.');
        outText.setError(null);
        String sumOutStr = outText.getText().toString().replace(',', '.');

        // Zero payment with an entered sumIn needs no checks
        if (model.isZeroPayment() && !TextUtils.isEmpty(inText.getText())) {
            Logger.i("Check sums, this is zero payment, return null");
        } else {
            MenuItem menuItem = model.getMenuItem();
            // Check sumOut

            if (sumOutStr.length() == 0) {
                viewWithError = outText;
                outText.setError(context.getString(R.string.sum_error_void));
            } else {
                // Text that is not a number, such as a lone separator, counts as no sum.
                int realSumOut;
                try {
                    realSumOut = toHundredths(sumOutStr);
                } catch (NumberFormatException e) {
                    realSumOut = 0;
                }
                if (realSumOut == 0) {
                    viewWithError = outText;
                    outText.setError(context.getString(R.string.sum_error_void));
                } else if (menuItem.getMin() > 0 && realSumOut < menuItem.getMin()) {
                    viewWithError = outText;
                    String minError = MessageFormat.format(context.getString(R.string.prov_sum_output_error_min), menuItem.getMin() / 100D);
                    Logger.i(minError);
                    outText.setError(minError);
                } else if (menuItem.getMax() > 0 && realSumOut > menuItem.getMax()) {
                    viewWithError = outText;
                    String maxError = MessageFormat.format(context.getString(R.string.prov_sum_output_error_max), menuItem.getMax() / 100D);
                    Logger.i(maxError);
                    outText.setError(maxError);
                } else if (menuItem.getCurrency() != null && menuItem.getCurrency().length() != 0
                        && DoubleUtils.isDoubleZero(model.getRatio())
                        && !menuItem.getCurrency().equals(model.getLocalCurrency())) {
                    viewWithError = curText;
                    DialogHelper.show(baseProviderView.getBaseFragmentActivity(),
                            baseProviderView.getBaseFragmentActivity().getString(R.string.prov_sum_prov_error));
                }

                // Limits passed by the caller
                if (minSumOut != -1 && realSumOut < minSumOut) {
                    viewWithError = outText;
                    String minError = MessageFormat.format(context.getString(R.string.prov_sum_output_error_min), minSumOut / 100D);
                    Logger.i(minError);
                    outText.setError(minError);
                }
                if (maxSumOut != -1 && realSumOut > maxSumOut) {
                    viewWithError = outText;
                    String maxError = MessageFormat.format(context.getString(R.string.prov_sum_output_error_max), maxSumOut / 100D);
                    Logger.i(maxError);
                    outText.setError(maxError);
                }
            }

            // Check sumIn
            if (sumInStr.length() == 0) {
                viewWithError = inText;
                inText.setError(context.getString(R.string.sum_error_void));
            } else {
                int realSumIn;
                try {
                    realSumIn = toHundredths(sumInStr);
                } catch (NumberFormatException e) {
                    realSumIn = 0;
                }
                if (realSumIn == 0) {
                    viewWithError = inText;
                    inText.setError(context.getString(R.string.sum_error_void));
                }
            }
        }
        return viewWithError; // If null, there is no errors
    }

    /**
     * Does nothing unless the activity exists and is shown, so callbacks that arrive after the
     * screen closed do not touch its dialog.
     */
    private void progressStart() {
        if (
                baseProviderView != null
                        && baseProviderView.getBaseFragmentActivity() != null
                        && baseProviderView.getBaseFragmentActivity().isShow()
                ) {
            ProgressDialog progress = baseProviderView.getBaseFragmentActivity().getProgressDialog();
            if (progress != null) {
                progress.show();
            }
        }
    }

    private void progressStop() {
        if (
                baseProviderView != null
                        && baseProviderView.getBaseFragmentActivity() != null
                        && baseProviderView.getBaseFragmentActivity().isShow()
                ) {
            ProgressDialog progress = baseProviderView.getBaseFragmentActivity().getProgressDialog();
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Stores the whole model under the key the constructor looks for, so the entered sums and data
     * survive recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putParcelable("base_provider_model", model);
        }
    }

    /**
     * Confirms a double payment
     */
    private class DoubleOkListener implements DialogInterface.OnClickListener {
        /**
         * Resumes at the final step, skipping the double checks the user has just acknowledged.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            finishPayment();
        }
    }

    /**
     * Confirms a payment over the sum threshold
     */
    private class SumThresholdOkListener implements DialogInterface.OnClickListener {

        /**
         * Continuing here enters the double checks directly, so the balance check and prePay in
         * processPayment are not run on this path.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            checkDouble();
        }
    }

    /**
     * Listener of the online payment data verification
     */
    private class LocalUniversalTaskListener implements UniversalTaskListener<Integer> {

        @Override
        public void onStart() {
            progressStart();
        }

        /**
         * The progress dialog is closed inline with the same visibility guard as progressStop.
         */
        @Override
        public void onResult(Integer result) {
            MenuItem menuItem = model.getMenuItem();
            Logger.i("Online verify result: data = " + result + "; verify type = " + menuItem.getVerifyType());

            if (baseProviderView != null &&
                    baseProviderView.getBaseFragmentActivity() != null &&
                    baseProviderView.getBaseFragmentActivity().isShow()) {
                ProgressDialog progress = baseProviderView.getBaseFragmentActivity().getProgressDialog();
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            // VERIFY proceeds only on result 0, HALF_ONLINE on anything but 1, and OPTIONAL on any
            // result; for example, HALF_ONLINE with result 2 continues while VERIFY with 2 shows
            // the verify error.
            if (result == 0 && VerifyType.VERIFY == VerifyType.getTypeById(menuItem.getVerifyType())) {
                checkDouble();
            } else if (result != 1 && VerifyType.HALF_ONLINE == VerifyType.getTypeById(menuItem.getVerifyType())) {
                checkDouble();
            } else if (VerifyType.OPTIONAL == VerifyType.getTypeById(menuItem.getVerifyType())) {
                checkDouble();
            } else {
                if (baseProviderView != null &&
                        baseProviderView.getBaseFragmentActivity() != null &&
                        baseProviderView.getBaseFragmentActivity().isShow()) {
                    DialogHelper.show(baseProviderView.getBaseFragmentActivity(),
                            baseProviderView.getBaseFragmentActivity().getString(R.string.task_verify_error));
                }
            }
        }

        /**
         * A server error code stops the flow for every verify type, OPTIONAL included.
         */
        @Override
        public void onError(int errorCode) {
            if (baseProviderView != null &&
                    baseProviderView.getBaseFragmentActivity() != null &&
                    baseProviderView.getBaseFragmentActivity().isShow()) {
                progressStop();
                DialogHelper.show(baseProviderView.getBaseFragmentActivity(), errorCode);
            }
        }

        /**
         * On network error an optional verification still continues the payment
         *
         * @param ex error
         */
        @Override
        public void onError(Exception ex) {
            if (baseProviderView != null &&
                    baseProviderView.getBaseFragmentActivity() != null &&
                    baseProviderView.getBaseFragmentActivity().isShow()) {
                progressStop();
                DialogHelper.show(baseProviderView.getBaseFragmentActivity(),
                        baseProviderView.getBaseFragmentActivity().getString(R.string.task_network_error));
            }

            // This runs regardless of visibility, but checkDouble only finishes without a prompt
            // when no screen is shown.
            if (VerifyType.OPTIONAL == VerifyType.getTypeById(model.getMenuItem().getVerifyType())) {
                checkDouble();
            }
        }
    }

    /**
     * Listener of the online payment task
     */
    private class LocalOnlinePayTaskListener implements OnlinePayTask.OnlinePayTaskListener {
        /**
         * The card listener chosen in finishOnlinePayment, or null; it only gets a result when the
         * payment succeeded while the screen was visible.
         */
        private OnlinePayTask.InternalTaskListener listener;

        public LocalOnlinePayTaskListener(OnlinePayTask.InternalTaskListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            progressStart();
        }

        /**
         * Payment result
         */
        @Override
        public void onResult(ProcessingResult result, long rowId) {

            // Store updates happen in both cases, but dialogs, toasts, the card listener and the
            // receipt only run while the screen is visible.
            boolean isBackground = baseProviderView == null ||
                    baseProviderView.getBaseFragmentActivity() == null ||
                    !baseProviderView.getBaseFragmentActivity().isShow();

            BaseFragmentActivity screen = null;

            if (!isBackground) {
                screen = baseProviderView.getBaseFragmentActivity();
                progressStop();
            }

            Logger.i("Online pay result: " + result);
            if (result.getType() == ProcessingResultType.Ok) {
                store.setSuccessOnline(rowId, result.getIdOperation());
                if (!isBackground) {
                    if (listener != null) {
                        listener.onResult(result);
                    }

                    successAndPrintCheck(result.getItems(), true, rowId, true);
                }
            } else if (result.getType() == ProcessingResultType.Error) {
                if (!isBackground && screen != null) {
                    DialogHelper.show(screen, screen.getString(R.string.provider_error));
                }
                // Marks the row with fixed remote state values after the error dialog.
                store.setRemoteState(rowId, (short) 80, (short) 5, (short) 0, true);
            } else if (result.getType() == ProcessingResultType.Unknown) {
                // An undecided result is stored as locally unknown and goes through the failure
                // receipt path, which adds an error note to the row.
                store.setLocalUnknown(rowId, result.getIdOperation());
                if (!isBackground) {
                    Toast.makeText(screen, R.string.task_get_pay_data_error, Toast.LENGTH_LONG)
                            .show();
                    successAndPrintCheck(result.getItems(), false, rowId, true);
                }
            }
        }

        @Override
        public void onError(Exception ex, final long rowId) {
            // The row is marked unknown before the dialog. Cancelling the dialog runs the failure
            // receipt path, and the card listener is told of the error as well.
            store.setLocalUnknown(rowId);
            Logger.e("Online pay Exception ", ex);
            progressStop();
            DialogHelper.show(baseProviderView.getBaseFragmentActivity(),
                    R.string.task_network_error, ex,
                    new DialogInterface.OnCancelListener() {
                        @Override public void onCancel(DialogInterface dialog) {
                            successAndPrintCheck(null, false, rowId, true);
                        }
                    }
            );
            if (listener != null) {
                listener.onError(ex);
            }
        }

        @Override
        public void onError(int errorCode, long rowId) {
            Logger.e("ERROR code: " + MsgUtils.getMessage(errorCode));
            // A server error code removes the stored row, unlike the exception path which keeps it
            // as unknown.
            store.deletePaymentbyId(rowId);

            progressStop();

            DialogHelper.show(baseProviderView.getBaseFragmentActivity(), errorCode);
            if (listener != null) {
                listener.onError(errorCode);
            }
        }

    }

    /**
     * Writes the server's result items to the card with a "write" command after a successful
     * online payment, queuing an error when the write fails or no OK result arrived; companyName
     * only labels those errors.
     */
    private class UniversalPaymentTaskCardListener implements OnlinePayTask.InternalTaskListener {

        private String companyName;

        public UniversalPaymentTaskCardListener(String companyName) {
            this.companyName = companyName;
        }

        @Override
        public void onStart() {
            progressStart();
        }

        @Override
        public void onResult(ProcessingResult res) {
            if (res != null && res.getType() == ProcessingResultType.Ok) {

                Logger.i("Обновляю информацию на карте");

                try {
                    smartCardHandler.execute("write", getParams(res.getItems()));
                    Logger.i("Карта обновлена!");
                    if (context != null) {
                        Toast.makeText(context, R.string.toast_card_update_success,
                                Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Logger.e("Ошибка обновления карты!", e);
                    cardUpdateError(companyName, e.getMessage());
                }

            } else {
                cardUpdateError(companyName, "data for card is not received");
            }

            progressStop();
        }

        @Override
        public void onError(int errorCode) {
            progressStop();
            DialogHelper.show(baseProviderView.getBaseFragmentActivity(), errorCode);
        }

        @Override
        public void onError(Exception ex) {
            progressStop();
            DialogHelper.show(baseProviderView.getBaseFragmentActivity(),
                    baseProviderView.getBaseFragmentActivity().getString(R.string.task_network_error));
        }

        /**
         * Maps each key to its original value; a repeated key keeps the last element's value.
         */
        private Map<String, String> getParams(List<InputElement> ie) {
            Map<String, String> params = new HashMap<String, String>();
            for (InputElement inputElement : ie) {
                params.put(inputElement.getKey(), inputElement.getOriginalValue());
            }
            return params;
        }
    }

    /**
     * After a successful online payment, writes the result to the card and then stores a second,
     * zero-sum offline row. That row copies the stored form and adds flags recording the card
     * write and the server's next step.
     */
    private class AsarsuPaymentTaskCardListener implements OnlinePayTask.InternalTaskListener {
        private static final String SC_OFFLINE_CONFIRM = "sc_offline_confirm";
        private static final String ATTR_CARD_UPDATED = "card-updated";
        private static final String GATEWAY_NEXT_STEP = "next-step";
        /**
         * Id of the row already sent online, whose stored form seeds the new row.
         */
        long onlineId;
        SmartCardHandlerImpl smartCardHandler;

        public AsarsuPaymentTaskCardListener(long onlineId, SmartCardHandlerImpl smartCardHandler) {
            this.onlineId = onlineId;
            this.smartCardHandler = smartCardHandler;
        }

        @Override
        public void onStart() {
            progressStart();
        }

        @Override
        public void onResult(ProcessingResult res) {
            if (res != null && res.getType() == ProcessingResultType.Ok) {

                List<InputElement> paymentItems = new ArrayList<InputElement>();

                int dataFromCardCount = 0;

                // only the first "data-from-card" element is kept
                List<InputElement> items = store.selectById(onlineId).getForm();
                // Every other element is copied in order, so the new form differs from the stored
                // one only in the dropped duplicates and the flags added below.
                for (InputElement ie : items) {
                    if ("data-from-card".equals(ie.getKey())) {
                        dataFromCardCount++;

                        if (dataFromCardCount <= 1) {
                            paymentItems.add(ie);
                        }
                    } else {
                        paymentItems.add(ie);
                    }
                }

                Logger.i("Обновляю информацию на карте");

                try {
                    smartCardHandler.execute("write", getParams(res.getItems()));
                    Logger.i("Карта обновлена!");
                    if (context != null) {
                        Toast.makeText(context, R.string.toast_card_update_success,
                                Toast.LENGTH_LONG).show();
                    }
                    // The flag is "true" only when the write returned without an exception;
                    // otherwise it is "false" and the row is still stored.
                    paymentItems.add(new InputElement(ATTR_CARD_UPDATED, ATTR_CARD_UPDATED, "true"));
                } catch (Exception e) {
                    paymentItems.add(new InputElement(ATTR_CARD_UPDATED, ATTR_CARD_UPDATED, "false"));
                    Logger.e("Ошибка обновления карты!", e);
                    cardUpdateError("azersu", e.getMessage());
                }

                paymentItems.add(new InputElement("repeat_payment",
                        "repeat_payment", "false"));
                paymentItems.add(new InputElement(SC_OFFLINE_CONFIRM,
                        SC_OFFLINE_CONFIRM, "true"));
                // A missing "next-step" item gives a null value here.
                paymentItems.add(new InputElement(GATEWAY_NEXT_STEP,
                        GATEWAY_NEXT_STEP, getParams(res.getItems()).get("next-step")));

                // The account comes from the model's data and the print name from the model's
                // locale, not from the stored row.
                String id1 = getId1();

                // zero payment is marked with processing 1024
                int processing = 1024;

                MenuItem menuItem = model.getMenuItem();

                // All sums are zero and the online flag is false, so this row is kept offline and
                // is not sent by this controller.
                PayItem tempItem = new PayItem(
                        menuItem.getSid(), getLocalPrintName(), menuItem.getCheck(),
                        id1, paymentItems, menuItem.getCommission().getId(), 0, 0,
                        0, 0, model.getComment(), false, false, processing
                );
                Logger.i("Try to add zero payment in DB");
                long rowId = store.addItem(tempItem);
                Logger.i("Add zero payment in DB" + "(id=" + rowId + ")");
            } else {
                cardUpdateError("azersu", "data for card is not received");
            }

            progressStop();
        }

        @Override
        public void onError(int errorCode) {
            progressStop();
            DialogHelper.show(baseProviderView.getBaseFragmentActivity(), errorCode);
        }

        @Override
        public void onError(Exception ex) {
            progressStop();
            DialogHelper.show(baseProviderView.getBaseFragmentActivity(),
                    baseProviderView.getBaseFragmentActivity().getString(R.string.task_network_error));
        }

        /**
         * Same conversion as in UniversalPaymentTaskCardListener: key to original value, with the
         * last duplicate winning.
         */
        Map<String, String> getParams(List<InputElement> ie) {
            Map<String, String> params = new HashMap<String, String>();
            for (InputElement inputElement : ie) {
                params.put(inputElement.getKey(), inputElement.getOriginalValue());
            }
            return params;
        }
    }

    /**
     * Needs the injected context for the toast, so with no context neither the toast nor the
     * queued error happens.
     */
    private void cardUpdateError(String companyName, String errorMsg) {
        if (context != null) {
            Toast.makeText(context, R.string.toast_card_update_error,
                    Toast.LENGTH_LONG).show();
            queueProblem.addError("ERROR on update " + companyName + " card info: " + errorMsg);
        }
    }

    /**
     * Closes the screen after printing only for payments flagged as final; otherwise the screen
     * stays open for further steps.
     */
    private class LocalPrinterStateListener implements PrinterManager.PrinterFinishPrintListener {
        private boolean finish;

        public LocalPrinterStateListener(boolean finish) {
            this.finish = finish;
        }

        @Override
        public void printFinish() {
            if (finish) {
                baseProviderView.activityCancel();
            }
        }
    }
}
