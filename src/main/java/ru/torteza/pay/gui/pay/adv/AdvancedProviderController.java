/*
 * Runs a scenario-driven payment form: it restores or builds an AdvancedProviderModel, loads a
 * scenario by the menu item code, prefills scenario data and, when the scenario has features,
 * starts a USB card reader. The type of the current screen description decides which Screen is
 * built. User actions from screens go through LocalScreenListener, which runs the matching action
 * sequence in an ActionContext bound to AndroidEnvironment. The environment then calls back into
 * screen navigation, dialogs, background tasks or activity exit. initAdvancedForm sets the
 * scenario, environment and connector, which getStartScreen, showScreenSafe and the listeners read
 * afterwards.
 */
package ru.torteza.pay.gui.pay.adv;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.torteza.hdw.dev.crd.CardStateListener;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.PrefillItem;
import ru.torteza.input.model.StoreHelper;
import ru.torteza.input.model.TransactionSum;
import ru.torteza.input.model.advanced.AdvancedHardwareApi;
import ru.torteza.input.model.advanced.AsyncTask;
import ru.torteza.input.model.advanced.Printer;
import ru.torteza.input.model.advanced.SimpleEnvironment;
import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.advanced.actions.ActionContext;
import ru.torteza.input.model.advanced.actions.ContextHelper;
import ru.torteza.input.model.advanced.actions.dialog.DialogAction;
import ru.torteza.input.model.advanced.actions.hdw.CardDispenserHandler;
import ru.torteza.input.model.advanced.actions.hdw.CardReaderHandler;
import ru.torteza.input.model.advanced.actions.hdw.HardwareException;
import ru.torteza.input.model.advanced.actions.hdw.SmartCardHandler;
import ru.torteza.input.model.advanced.actions.hdw.WebcamHandler;
import ru.torteza.input.model.advanced.actions.request.ServerConnector;
import ru.torteza.input.model.advanced.messages.B;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.screen.EventRule;
import ru.torteza.parser.ParseException;
import ru.torteza.parser.adv.ScenarioStore;
import ru.torteza.pay.R;
import ru.torteza.pay.app.AppAuthManager;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.device.card_reader.CardProcessorStore;
import ru.torteza.pay.device.card_reader.CardReaderFactory;
import ru.torteza.pay.device.card_reader.CardReaderHandlerImpl;
import ru.torteza.pay.device.card_reader.SmartCardHandlerImpl;
import ru.torteza.pay.device.card_reader.USBCardReader;
import ru.torteza.pay.gui.common.EntryActivity;
import ru.torteza.pay.gui.menu.Launcher;
import ru.torteza.pay.gui.pay.BaseProviderController;
import ru.torteza.pay.gui.pay.Synonyms;
import ru.torteza.pay.gui.pay.adv.screen.ConfirmScreen;
import ru.torteza.pay.gui.pay.adv.screen.DigitalScreen;
import ru.torteza.pay.gui.pay.adv.screen.InfoContextScreen;
import ru.torteza.pay.gui.pay.adv.screen.LetterScreen;
import ru.torteza.pay.gui.pay.adv.screen.Screen;
import ru.torteza.pay.gui.pay.adv.screen.ScreenListener;
import ru.torteza.pay.gui.pay.adv.screen.SelectorScreen;
import ru.torteza.pay.gui.pay.adv.screen.TopUpFromCCScreen;
import ru.torteza.pay.srv.AuthManager;
import ru.torteza.pay.update.UpdateManager;
import ru.torteza.pay.util.NetworkUtils;
import ru.torteza.smartcard.az.CardProcessor;

import slat.model.MenuItem;

/**
 * Links one scenario model to its view and to the base controller, and owns the card reader
 * objects for as long as the form is open.
 */
public class AdvancedProviderController {

    public static final String SCENARIOSTR = "scenario";

    /**
     * Обработчик устройства чтения смарт-карт
     */
    private USBCardReader cardReader = null;
    /**
     * Приемник событий от устройства чтения смарт-карт
     */
    private CardStateListener cardStateListener;

    /**
     * Created only when the scenario features are nonzero; otherwise it stays null, and
     * releaseCardReader checks for that.
     */
    private CardReaderFactory cardReaderFactory;
    /**
     * Приемник событий сценариия
     */
    private ScreenListener screenListener = new LocalScreenListener();

    /**
     * Supplies the menu item (code and sid), the parse error state, the smart card handler and the
     * card-reader-enabled flag.
     */
    private BaseProviderController baseController;
    /**
     * Модель сценариия
     */
    private AdvancedProviderModel model;
    /**
     * Вью
     */
    private IAdvancedProviderView view;

    /**
     * Коннектор
     */
    private ServerConnector connector;

    /**
     * Non-null only after the card reader setup in initAdvancedForm; it gates creation of the card
     * processor and is returned by the hardware API.
     */
    private CardReaderHandlerImpl cardReaderHandler = null;


    /**
     * On the fresh path arguments is dereferenced with containsKey, so it must not be null there;
     * on the restore path the parcelled model replaces everything and the scenario_data argument
     * is ignored.
     */
    public AdvancedProviderController(IAdvancedProviderView view, Bundle savedInstanceState, Bundle arguments, BaseProviderController baseController) {
        this.view = view;
        this.baseController = baseController;

        if (savedInstanceState != null && savedInstanceState.containsKey("advanced_provider_model")) {
            model = savedInstanceState.getParcelable("advanced_provider_model");
        } else {
            model = new AdvancedProviderModel();
            if (arguments.containsKey("scenario_data")) {
                AdvancedDataSerializable data = (AdvancedDataSerializable) arguments.getSerializable("scenario_data");
                if (data != null) {
                    model.setData(data.getData());
                }
            }
        }
    }


    /**
     * Picks the entry screen. With no data (null or empty) it returns getBegin(); with data it
     * prefers getBeginProcess() and falls back to getBegin() when that is null. Example: data
     * holding one entry and a beginProcess of "p1" gives "p1".
     */
    public String getStartScreen() {

        return (model.getData() == null || model.getData().size() == 0) ?
                model.getScenario().getBegin() :
                (model.getScenario().getBeginProcess() == null) ? model.getScenario().getBegin() : model.getScenario().getBeginProcess();

    }

    /**
     * Загрузка сценария и инициализация
     *
     * @param arguments
     * @throws ParseException
     */
    public void initAdvancedForm(Bundle arguments) throws ParseException, HardwareException {
        // Both checks come first because the menu item code below selects the scenario and its sid
        // is later passed to every ActionContext.
        if (baseController == null) {
            throw new NullPointerException("BaseProviderController is NULL!");
        }
        if (baseController.getMenuItem() == null) {
            throw new NullPointerException("MenuItem is NULL!");
        }

        Logger.i("______________________________________________");
        File dir = UpdateManager.getUpdateDirectory(view.getBaseFragmentActivity());
        Logger.i("Update dir: " + dir);
        ScenarioStore store = view.getBaseFragmentActivity().getBaseApplication().getScenarioStore();

        // Bundle.getBoolean returns false for a missing key, so a non-null arguments without
        // "clear" keeps existing data, while a null arguments clears it.
        boolean clear = true;
        if (arguments != null) {
            clear = arguments.getBoolean("clear");
        }
        if (clear || model.getData() == null) {
            model.setData(new HashMap<String, Object>());
        }
        // A new connector is made on every init, and AndroidEnvironment.getConnector hands out
        // this field.
        connector = new AdvConnector();
        B.setLocale(view.getBaseFragmentActivity().getBaseApplication().getAppLocale());

        // The environment keeps the view's task adapter listener so that execute() can wrap
        // scenario tasks in a TaskAdapter.
        model.setEnvironment(new AndroidEnvironment(view.getTaskAdapterListener()));

        Logger.i("Open scenario by code: " + baseController.getMenuItem().getCode());
        int code = baseController.getMenuItem().getCode();
        long t1 = System.currentTimeMillis();


        // The scenario must be set before prefillStore, which reads its prefill items, and before
        // the feature and card handler checks below.
        model.setScenario(store.getScenario(code, null));

        prefillStore();


        // Nonzero features turn on the USB receiver and reader. The reader thread is started only
        // when it is not already running, so a second start on the same reader is avoided.
        if (model.getScenario().getFeatures() != 0) {
            cardStateListener = new LocalCardStateListener();
            //Включаем ресивер USB
            cardReaderFactory = new CardReaderFactory(view.getBaseFragment().getContext(), new LocalCardReaderStateListener());
            //  Получаем приемник сигналов
            cardReader = cardReaderFactory.getUsbCardReader();

            cardReaderHandler = new CardReaderHandlerImpl(cardReader, cardStateListener);

            if (!cardReader.isRun()) {
                new Thread(cardReader).start();
            }
        }
        // The card processor is built only when the scenario names a card handler and the reader
        // was set up above; that name is stored as the company name.
        if (model.getScenario().getCardHandler() != null && cardReaderHandler != null) {
            Logger.i("-  Создаём карточный обработчик...");
            try {
                CardProcessor cardProcessor = new CardProcessor(new CardLogger());
                CardProcessorStore.getInstance().setProcessor(cardProcessor);
                CardProcessorStore.getInstance().setCompanyName(model.getScenario().getCardHandler());
            } catch (Exception ex) {
                Logger.e("Get instance card processor error", ex);
                // Any failure while building the processor becomes a HardwareException, so
                // initAdvancedForm fails instead of continuing without a processor.
                throw new HardwareException("Get instance card processor error", ex);
            }


            baseController.setSmartCardHandler(new SmartCardHandlerImpl(cardReader));

            baseController.setCardReagerEnabled(true);

            Logger.i("-  Карточный обработчик создан успешно!");
        }
        long t2 = System.currentTimeMillis();
        Logger.i("Open scenario time: " + (t2 - t1) + " ms");
        Logger.i("Sc: " + model.getScenario());
    }


    /**
     * Fills data from the scenario's prefill map. The keys IP and LOGIN store an InputElement
     * under value.getKey(), using that key as both id and name; any other key is only logged. An
     * existing entry with the same key is overwritten.
     */
    private void prefillStore() {
        if (model.getScenario() != null && model.getScenario().getPrefillItem() != null && model.getData() != null) {

            for (String key : model.getScenario().getPrefillItem().keySet()) {
                final PrefillItem value = model.getScenario().getPrefillItem().get(key);
                Logger.i("Try add value: " + key + "->" + value);
                if (PrefillItemKeys.IP.toString().equals(key)) {
                    // The argument true is passed to NetworkUtils.getIPAddress, and the result
                    // goes in as the element value.
                    String ip = NetworkUtils.getIPAddress(true);
                    model.getData().put(value.getKey(), new InputElement(value.getKey(), value.getKey(), ip));
                    Logger.i("Add value: " + key + "->" + value);
                } else if (PrefillItemKeys.LOGIN.toString().equals(key)) {
                    // The login is read from the default shared preferences through
                    // AppAuthManager.
                    AuthManager manager = new AppAuthManager(PreferenceManager.getDefaultSharedPreferences(view.getBaseFragmentActivity()));
                    model.getData().put(value.getKey(), new InputElement(value.getKey(), value.getKey(), manager.getLogin()));
                    Logger.i("Add value: " + key + "->" + value);
                }
            }
        }
    }

    /**
     * Converts the current data map through StoreHelper into the list of input elements for
     * payment.
     */
    public List<InputElement> getPayItems() {
        return StoreHelper.convert(model.getData());
    }

    /**
     * Each step runs only for the part that exists, so calling this when features were zero does
     * nothing. Releasing the reader also clears the card-reader-enabled flag on the base
     * controller.
     */
    public void releaseCardReader() {
        if (cardReaderFactory != null) {
            cardReaderFactory.DisabledReceiver(view.getBaseFragment().getContext());
        }
        if (cardReader != null) {
            // Отключаем устройство
            cardReader.release();
            baseController.setCardReagerEnabled(false);
        }
    }

    /**
     * Отображение нужной  экранной формы
     *
     * @param screenId
     */
    private void showScreen(String screenId) throws InitException {
        // The logging is for diagnostics only; any exception from these getters is logged, and
        // navigation continues.
        try {
            Logger.i(" ->  Screen : " + model.getCurrentScreen());
            Logger.i(" ->  Data : " + model.getData());
            Logger.i(" ->  Screen type: " + model.getCurrentScreenDescriptionType());
            Logger.i(" ->  Screen desc: " + model.getCurrentScreenDescription());
            Logger.i(" ->  Current action map: " + model.getCurrentActionMap());
            Logger.i(" ->  Current events map: " + model.getCurrentEventsMap());
        } catch (Exception ex) {
            Logger.e("Show info error\n" + ex.getMessage());

        }
        // "pay" is a fixed id that opens the payment screen with the model's min, max and sum
        // instead of a scenario screen.
        if ("pay".equals(screenId)) {
            view.showPayScreen(model.getMin(), model.getMax(), model.getSum());
        } else if (model.isScreenByIdExist(screenId)) {

            // The current id has to be set first, because the description type and description
            // read below come from the current screen.
            model.setCurrentId(screenId);
            // Only the first "/" segment picks the screen kind; for example "digital/extra" gives
            // "digital".
            String[] splitted = model.getCurrentScreenDescriptionType().split("/");
            // A "void" screen has no UI and fires the "next" action at once, which usually moves
            // on to another screen through the environment.
            if ("void".equals(splitted[0])) {
                screenListener.onAction("next", model.getData());
            } else {
                Screen screen = getScreen(splitted[0]);

                screen.init(model.getCurrentScreen().getDescription(), model.getData());

                view.showOtherScreen(screen);
            }
        } else {
            // Unknown ids become an InitException, which showScreenSafe turns into an error
            // message and an error recorded on the base controller.
            throw new InitException("Screen with id='" + screenId + "' not found");
        }
    }

    /**
     * Goes back to EntryActivity with FLAG_ACTIVITY_CLEAR_TOP and then finishes the current
     * activity.
     */
    private void exitToActions() {
        Intent intent = new Intent(view.getBaseFragmentActivity(), EntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        view.getBaseFragmentActivity().startActivity(intent);
        view.getBaseFragmentActivity().finish();
    }

    private void exitToMenu() {
        view.getBaseFragmentActivity().finish();
    }

    /**
     * When the base controller already holds an error, no screen is shown and a parse error is
     * recorded instead. Otherwise InitException and the IllegalArgumentException from getScreen
     * for an unknown type are shown to the user and recorded, and are not rethrown.
     */
    public void showScreenSafe(String screenId) {
        Logger.i("Go to screen: " + screenId);
        MenuItem item = baseController.getMenuItem();
        if (baseController.isError()) {
            Logger.i("Error on parse scenario");
            baseController.setError("scenario", "on parse", item);
        } else {
            try {
                showScreen(screenId);
            } catch (InitException | IllegalArgumentException ex) {
                Logger.i("Error on show screen", ex);
                view.showError(ex.getMessage());
                baseController.setError("scenario", ex.getMessage(), baseController.getMenuItem());
            }
        }
    }


    public String getCurrentId() {
        return model.getCurrentId();
    }

    /**
     * "digital" and "letter" are compared after mapping through Synonyms, so aliases are accepted;
     * the other kinds need an exact match. "info" and "info-context" both give InfoContextScreen.
     * Any other type throws IllegalArgumentException.
     */
    private Screen getScreen(String screenDescriptionType) {
        Screen sc;
        Logger.i("#>     Create " + screenDescriptionType + " screen");
        if ("digital".equals(Synonyms.get(screenDescriptionType))) {
            sc = new DigitalScreen(view.getBaseFragmentActivity(), screenListener);
        } else if ("selector".equals(screenDescriptionType)) {
            sc = new SelectorScreen(view.getBaseFragmentActivity(), screenListener);
        } else if ("confirm".equals(screenDescriptionType)) {
            sc = new ConfirmScreen(view.getBaseFragmentActivity(), screenListener);
        } else if ("letter".equals(Synonyms.get(screenDescriptionType))) {
            sc = new LetterScreen(view.getBaseFragmentActivity(), screenListener);
        } else if ("info".equals(screenDescriptionType) || "info-context".equals(screenDescriptionType)) {
            sc = new InfoContextScreen(view.getBaseFragmentActivity(), screenListener);
        } else {
            throw new IllegalArgumentException("Unknown screen type: " + screenDescriptionType);
        }
        return sc;
    }

    /**
     * Builds the top-up screen with a null description and the current data. It returns null after
     * reporting the error when init fails, so callers must check for null.
     */
    public Screen getTopUpFromCCScreen() {
        Screen topUpScreen = null;
        try {
            topUpScreen = new TopUpFromCCScreen(view.getBaseFragmentActivity(), screenListener);
            topUpScreen.init(null, model.getData());

        } catch (InitException | IllegalArgumentException ex) {
            Logger.i("Error on show screen", ex);
            view.showError(ex.getMessage());
            baseController.setError("scenario", ex.getMessage(), baseController.getMenuItem());
            topUpScreen = null;
        }

        return topUpScreen;
    }

    public TransactionSum getMin() {
        return model.getMin();
    }

    public TransactionSum getMax() {
        return model.getMax();
    }


    /**
     * Turns a screen action into an execution. The action is looked up by type in the current
     * screen's action map, the screen's local data is merged with the model data, and the action's
     * sequence runs with the menu item sid. An unknown type is only logged.
     */
    private class LocalScreenListener implements ScreenListener {

        @Override
        public void onAction(String actionType, Map<String, Object> data) {
            Logger.i("Process action: " + actionType + ", local data=" + data + "\n \ndata= " + model.getData());
            Action currentAction = model.getCurrentActionMap().getActionByType(actionType);
            Logger.i("Action: " + currentAction);

            if (currentAction != null) {
                // The second argument is passed as null; the merged map is what the action
                // sequence works on.
                ActionContext context = new ActionContext(
                        model.getEnvironment(),
                        null,
                        currentAction.getSequence(),
                        ContextHelper.mergeData(model.getData(), data),
                        baseController.getMenuItem().getSid()
                );
                context.execute();

            } else {
                Logger.i("Action is not found");
            }
        }
    }

    /**
     * Handles the callbacks of executing actions. Each callback acts on the controller's view,
     * model, connector and card reader handler.
     */
    private class AndroidEnvironment extends SimpleEnvironment {
        private TaskAdapter.TaskAdapterListener listener;

        public AndroidEnvironment(TaskAdapter.TaskAdapterListener listener) {
            this.listener = listener;
        }


        @Override
        public void showScreen(String nextScreen, Map<String, Object> data) {
            Logger.i("Show screen: " + nextScreen + ", data=" + data);
            if (view != null && view.getBaseFragmentActivity() != null) {
                if ("exit".equals(nextScreen)) {
                    Logger.i("Exit from advanced provider to main menu");
                    exitToActions();
                } else if ("previos".equals(nextScreen)) {
                    Logger.i("Exit from advanced provider to service menu");
                    exitToMenu();
                } else {
                    // Data is merged before navigating so that the next screen's init sees the
                    // values. Map.putAll throws on a null map, so data must not be null on this
                    // path.
                    model.getData().putAll(data);
                    showScreenSafe(nextScreen);
                }
            }
        }

        @Override
        public void showDialog(DialogAction dialog) {
            Logger.i("Show dialog: " + dialog);

            if (!view.getBaseFragment().isAdded()) {
                Logger.e("Base fragment not show!");
                return;
            }
            DialogHelper.Builder builder = new DialogHelper.Builder(view.getBaseFragmentActivity());
            // An empty title is replaced by the result_text resource.
            if ("".equals(dialog.getTitle())) {
                builder.setTitle(R.string.result_text);
            } else {
                builder.setTitle(dialog.getTitle());
            }
            builder.setMessage(dialog.getMessage());
            if (dialog.getActionMap() != null && dialog.getActionMap().getActions() != null && !dialog.getActionMap().getActions().isEmpty()) {
                List<Action> actions = dialog.getActionMap().getActions();
                builder.setPositiveButton(actions.get(0).getTitle(), new LocalDialogListener(dialog, actions.get(0).getType()));
                if (actions.size() > 1) {
                    builder.setNegativeButton(actions.get(1).getTitle(), new LocalDialogListener(dialog, actions.get(1).getType()));
                }
                if (actions.size() > 2) {
                    builder.setNeutralButton(actions.get(2).getTitle(), new LocalDialogListener(dialog, actions.get(2).getType()));
                }
            } else {
                builder.setNeutralButton("OK", null);
            }
            builder.show();
        }

        @Override
        public void showError(Exception ex) {
            Logger.i("Show exception: " + ex, ex);
            if (view.getBaseFragmentActivity() != null) {
                DialogHelper.show(view.getBaseFragmentActivity(), R.string.task_network_error, ex);
            }
        }

        @Override
        public void execute(AsyncTask task) {
            Logger.i("Execute task: " + task);
            TaskAdapter adapter = new TaskAdapter(listener, task);
            adapter.execute();
        }

        @Override
        public void openService(short serviceId, Map<String, Object> data) {
            if (data != null) model.setData(data);
            Logger.i("Open service: " + serviceId + ", params=" + data + ", data=" + model.getData());
            Launcher.open(serviceId, view.getBaseFragmentActivity(), data);
        }

        @Override
        public ServerConnector getConnector() {
            return connector;
        }

        public Printer getPrinter() {
            return new PrinterStub();
        }

        @Override
        public String getOffer(String code) {
            return "";
        }

        @Override
        public Map<String, String> getPointParams() {
            return new HashMap<>();

        }

        @Override
        public AdvancedHardwareApi getHardwareApi() {
            return new AdvancedHardwareApi() {

                @Override
                public SmartCardHandler getSmartCardHandler() {
                    return baseController.getSmartCardHandler();
                }

                @Override
                public CardReaderHandler getCardReaderHandler() {
                    return cardReaderHandler;
                }

                @Override
                public Printer getPrinter() {
                    return new PrinterStub();
                }

                @Override
                public CardDispenserHandler getCardDispenserHandler() {
                    return null;
                }

                @Override
                public WebcamHandler getWebcamHandler() {
                    return null;
                }
            };
        }
    }

    /**
     * Passes the pressed button's action type back to its DialogAction. It is static, so it keeps
     * only the action and the type.
     */
    private static class LocalDialogListener implements DialogInterface.OnClickListener {
        private DialogAction action;
        private String type;

        private LocalDialogListener(DialogAction action, String type) {
            this.action = action;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            action.onSelectAction(type);
        }
    }

    /**
     * Reacts to the USB reader being plugged or unplugged. Unplugging shows a blocking wait dialog
     * and plugging dismisses it. On attach the reader is re-enabled with a state listener and run
     * on a new thread; a reader that is still running is released first.
     */
    private class LocalCardReaderStateListener implements CardReaderFactory.CardReaderStateListener {

        private ProgressDialog pd;

        @Override
        public void cardReaderAttached() {
            if (view != null && view.getBaseFragmentActivity() != null && view.getBaseFragmentActivity().isShow()) {
                getProgressDialog(R.string.task_card_reader_wait).dismiss();
            }

            // The state listener is created here when missing, because the reader must have one
            // before enableDevice.
            if (cardStateListener == null) {
                cardStateListener = new LocalCardStateListener();
            }

            if (cardReader != null) {
                if (!cardReader.isRun()) {
                    cardReader.enableDevice(cardStateListener);
                    new Thread(cardReader).start();
                } else {
                    cardReader.release();
                    cardReader.enableDevice(cardStateListener);
                    new Thread(cardReader).start();
                }
            }

        }

        /**
         * The dialog is created once, and its message comes from the first id passed. It cannot be
         * dismissed by tapping outside; its cancel button calls view.exit.
         */
        public ProgressDialog getProgressDialog(int id) {
            if (pd == null) {
                pd = new ProgressDialog(view.getBaseFragmentActivity());
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setCancelable(false);
                pd.setIndeterminate(true);
                pd.setMessage(view.getBaseFragmentActivity().getString(id));
                pd.setButton(DialogInterface.BUTTON_NEGATIVE,
                        view.getBaseFragmentActivity().getText(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                view.exit();
                            }
                        });
            }
            return pd;
        }

        @Override
        public void cardReaderDetached() {
            if (view != null && view.getBaseFragmentActivity() != null && view.getBaseFragmentActivity().isShow()) {
                getProgressDialog(R.string.task_card_reader_wait).show();
            }
        }
    }

    /**
     * Handles card presence reported by the reader thread, so UI work is posted through
     * runOnUiThread.
     */
    private class LocalCardStateListener implements CardStateListener {

        private ProgressDialog pd;

        /**
         * Created only while the activity is showing, so it may return null; callers check pd
         * afterwards.
         */
        public ProgressDialog getProgressDialog(int id) {
            if (pd == null && view != null && view.getBaseFragmentActivity() != null && view.getBaseFragmentActivity().isShow()) {
                pd = new ProgressDialog(view.getBaseFragmentActivity());
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setCancelable(false);
                pd.setIndeterminate(true);
                pd.setMessage(view.getBaseFragmentActivity().getString(id));
            }
            return pd;
        }

        @Override
        public void onCardState(int state) {

            switch (state) {
                case USBCardReader.NO_CARD:
                    //При отсутствии каты заблокировать сенсорный экран для исключения ошибки пользователя
                    Logger.w("Нет карты");
                    // Failures while posting the dialog are logged and do not stop the reader
                    // callback.
                    try {
                        if (view != null && view.getBaseFragmentActivity() != null && view.getBaseFragmentActivity().isShow()) {
                            view.getBaseFragmentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getProgressDialog(R.string.task_card_insert_wait);
                                    if (pd != null) {
                                        pd.show();
                                    }
                                }
                            });
                        }

                    } catch (Exception ex) {
                        Logger.e("Local card state listener error (CARD_STATE_NO_CARD)", ex);
                    }


                    break;
                case USBCardReader.CARD_INSIDE:
                    Logger.w("Карта вставлена");
                    //Карта вставлена - отобразить информацию об этом и генерируем сообщение
                    if (model.getCurrentEventsMap() != null) {
                        String actionType = null;

                        // Ищем правило для события вставки карты (тип 0)
                        for (EventRule rule : model.getCurrentEventsMap()) {
                            if (rule.getEvent().getType() == 0) {
                                actionType = rule.getActionId();
                                break;
                            }
                        }
                        if (actionType != null) {
                            Logger.i("Event action: " + actionType);
                            final String finalEventAction = actionType;
                            if (view != null && view.getBaseFragmentActivity() != null && view.getBaseFragmentActivity().isShow()) {
                                view.getBaseFragmentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The action runs on the UI thread with the model data as
                                        // the local data, through the same path as a screen
                                        // action.
                                        screenListener.onAction(finalEventAction, model.getData());
                                    }
                                });
                            }

                        } else {
                            Logger.e("Action is not found;" + model.getCurrentEventsMap());
                        }
                    } else {
                        Logger.e("Current events map is null");
                    }

                    // The lookup can create the dialog when none exists yet; the null check covers
                    // the case where the activity is not showing.
                    try {
                        getProgressDialog(R.string.task_card_insert_wait);
                        if (pd != null) {
                            pd.dismiss();
                        }
                    } catch (Exception ex) {
                        Logger.e("Local card state listener error (CARD_STATE_INSIDE)", ex);
                    }

                    break;
                // Any state other than NO_CARD and CARD_INSIDE is only logged.
                default:
                    Logger.e("Х/з");

            }
        }
    }
}
