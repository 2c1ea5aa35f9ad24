/*
 * Sets up the app process at start: form and scenario stores under the update directory, a receipt
 * printer built from Velocity templates and a POS spooler driver, the locale and font scale, and a
 * ComponentManager whose build wires the HTTP connector listener and, on terminals, injects the
 * queues and database into this object. Flavours subclass it and answer the abstract questions
 * about branding, server and behaviour. Reference data lives in memory and is saved to and loaded
 * from a private JSON file, with a local broadcast after each successful save. Queue threads start
 * once through startThreads and are stopped, with registered resources, in onTerminate.
 */
package ru.torteza.pay.app;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.yandex.metrica.YandexMetrica;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.apache.velocity.app.Velocity;

import ru.torteza.parser.adv.ScenarioStore;
import ru.torteza.parser.uni.FormStore;
import ru.torteza.pay.BuildConfig;
import ru.torteza.pay.R;
import ru.torteza.pay.app.queue.QueueAgent;
import ru.torteza.pay.app.queue.QueueProblem;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.db.references.StoreReferences;
import ru.torteza.pay.device.Connection;
import ru.torteza.pay.device.ConnectionFactory;
import ru.torteza.pay.device.CreateConnectionException;
import ru.torteza.pay.device.printer.check.AndroidResourceLoader;
import ru.torteza.pay.device.printer.check.VelocityLogger;
import ru.torteza.pay.device.printerV2.base.CreatingException;
import ru.torteza.pay.device.printerV2.base.PrintSpooler;
import ru.torteza.pay.device.printerV2.base.PrinterFactory;
import ru.torteza.pay.device.printerV2.pos.PosPrtOptions;
import ru.torteza.pay.device.printerV2.spooler.PrintSpoolerDriver;
import ru.torteza.pay.gui.common.LoginActivity;
import ru.torteza.pay.gui.common.pin.PinActivity;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.srv.ServerId;
import ru.torteza.pay.update.UpdateManager;
import ru.torteza.pay.util.Utils;

import slat.io.JsonUtils;
import slat.model.References;

public abstract class BaseApplication extends MultiDexApplication {
    /**
     * Name of the private file that holds the references as UTF-8 JSON; the save and load methods
     * both use it.
     */
    public static final String REFERENCE = "refs";
    /**
     * Local broadcast action sent after the references file has been written successfully.
     */
    public static final String ACTION_UPDATE_REFENSES = "action_update_refs";

    /**
     * Lifecycle of the queue threads: startThreads moves NEW to RUNNING once, and onTerminate sets
     * STOPPED, after which startThreads only logs the state.
     */
    private static final int STATE_NEW = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_STOPPED = 2;

    /**
     * Set in onCreate and null before it; static so other classes reach the component graph
     * through getComponentManager.
     */
    private static ComponentManager componentManager;

    private References references;

    /**
     * Volatile because onTerminate writes it outside the lock that startThreads holds.
     */
    private volatile int appState = STATE_NEW;
    private FormStore formStore;
    private ScenarioStore scenarioStore;
    private Locale locale;
    private PrintSpoolerDriver printerSpoolerDriver;
    private PrintSpooler printSpooler;

    private MemoryBoss mMemoryBoss;
    /**
     * onCreate injects these fields only in terminal mode, so the code here checks them for null
     * before use.
     */
    @Inject
    QueueAgent queueAgent;
    @Inject
    QueueProblem queueProblem;
    @Inject
    Store store;

    @Inject
    StoreReferences refStore;
    /**
     * Starts true; MemoryBoss sets it true when the UI is hidden, and only setInBackGround can set
     * it false.
     */
    private boolean inBackGround = true;
    /**
     * False until appIsInit is called; while false, checkPin asks for the PIN whatever time has
     * passed.
     */
    private boolean isInit = false;

    /**
     * Closed in insertion order by onTerminate; in the code shown only the database store is
     * added, and only in terminal mode.
     */
    private List<Closeable> closables = new LinkedList<>();


    public static ComponentManager getComponentManager() {
        return componentManager;
    }

    /**
     * Terminals get the full preference screen, other flavours the other XML.
     */
    public int getPropertyActivityLayout() {
        return isTerminal() ? R.xml.preference : R.xml.preference_mon;
    }

    public abstract boolean isTerminal();

    public abstract Locale getAppLocale();

    public abstract boolean useUniMobileProvider();

    public abstract boolean isNeedRegistration();

    public abstract ServerId getServerId();

    public abstract boolean isCheckHalfHourDouble();

    public abstract boolean isCheckBalance();

    public abstract boolean showUserPanel();

    public abstract boolean isRequiredPin();

    public abstract int getAppLogo();

    public abstract String getMaskPhone();

    public abstract String getMatches();

    public abstract String getPrefix();

    public abstract boolean isPinAuth();

    public abstract Uri getUpdateUrl();

    public abstract boolean clearPaymentsQueue();

    public abstract boolean cancelPayment();

    public abstract String getFlavor();

    public abstract Locale getCurrentLocale();

    public abstract boolean isLicenseCorrect();

    public PrintSpooler getPrintSpooler() {
        return printSpooler;
    }

    /**
     * Looks up the style whose name is stored under the theme preference, defaulting to
     * PaylogicTheme; getIdentifier returns 0 when no style has that name.
     */
    public int getAppThemeId() {
        String themeName = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("theme", "PaylogicTheme");
        return getResources().getIdentifier(themeName, "style", getPackageName());
    }

    /**
     * Loads lazily from the references file on first use; the loader falls back to an empty
     * References, so this does not return null.
     */
    public References getReferences() {
        if (references == null) {
            loadReferences();
        }
        return references;
    }

    public void setReferences(References references) {
        this.references = references;
    }

    /**
     * When the system switches to a locale other than the one chosen in updateLocalCfg, the chosen
     * locale is forced back into the configuration. The check is skipped while locale is still
     * null, before updateLocalCfg has run.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (locale != null && !locale.equals(newConfig.locale)) {
            newConfig.locale = locale;
            Locale.setDefault(getAppLocale());
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }


    public ScenarioStore getScenarioStore() {
        return scenarioStore;
    }

    public FormStore getFormStore() {
        return formStore;
    }

    /**
     * Synchronized so concurrent callers cannot start the pools twice; only a call in STATE_NEW
     * reinitialises them, and null queues, as outside terminal mode, are skipped.
     */
    public synchronized void startThreads() {
        Logger.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (appState == STATE_NEW) {
            if (queueAgent != null) {
                queueAgent.reInitThreads();
            }
            if (queueProblem != null) {
                queueProblem.reInitThreadPool();
            }
            appState = STATE_RUNNING;
        } else {
            Logger.i("State: " + appState);
        }
    }

    /**
     * A null resource is rejected at once with NullPointerException rather than failing later in
     * the close loop of onTerminate.
     */
    private void addClosable(Closeable closable) {
        if (closable == null) {
            throw new NullPointerException("Closable is null");
        }
        closables.add(closable);
    }

    /**
     * Steps run in this order: metrics with a key picked by isTerminal, the stores,
     * super.onCreate, printer, locale, version, hardware id, component graph, injection on
     * terminals, the ReferencesUpdater service and the memory callbacks. Startup times in the log
     * are measured from just before super.onCreate.
     */
    @Override
    public void onCreate() {
        if (isTerminal()) {
            YandexMetrica.activate(getApplicationContext(), "YOUR_APPMETRICA_API_KEY_TERMINAL");
        } else {
            YandexMetrica.activate(getApplicationContext(), "YOUR_APPMETRICA_API_KEY_OTHER");
        }
        YandexMetrica.enableActivityAutoTracking(this);
        YandexMetrica.setReportCrashesEnabled(true);
        YandexMetrica.setReportNativeCrashesEnabled(true);

        File updateDir = UpdateManager.getUpdateDirectory(getApplicationContext());

        Logger.i("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++ }:>");

        // Advanced scenarios and universal forms are read from subfolders of the update directory.
        scenarioStore = new ScenarioStore(new File(updateDir, "/forms/advanced"), new File(""));
        formStore = new FormStore(new File(updateDir, "/forms/universal"), new File(""));
        long s1 = System.currentTimeMillis();
        super.onCreate();
        initPrinter();

        updateLocalCfg();

        //Из манифеста
        String version = "unknown";
        // The version falls back to "unknown" when the package info cannot be read, and is passed
        // on to the component graph.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Version error", e);
        }
        Logger.i("Read version, startup time: " + (System.currentTimeMillis() - s1) + " ms");

        long hdwId = Utils.getHardwareId(this);

        // componentManager is assigned before the next statement constructs
        // LocalHttpConnectorListener, whose constructor calls getComponentManager().inject and
        // would get null if the order were swapped.
        componentManager = new ComponentManager(this, isTerminal());
        componentManager.buildComponents(new LocalHttpConnectorListener(), getServerId(), hdwId, version);

        // Only terminals get field injection, so only they register the store for closing; a null
        // store here would make addClosable throw.
        if (isTerminal()) {
            componentManager.inject(this);
            addClosable(store);
            Logger.i("Create database, startup time: " + (System.currentTimeMillis() - s1) + " ms");
        }

        startService(new Intent(this, ReferencesUpdater.class));
        Logger.i("Service 'ReferencesUpdater' is started");
        Logger.i("+++ DONE ++++++++++++++++++++++++++++++++++++++++++++++++");
        Logger.i("Full startup time: " + (System.currentTimeMillis() - s1) + " ms");
        // Registered last so trim-memory events can mark the app as backgrounded; onTerminate
        // unregisters it.
        mMemoryBoss = new MemoryBoss();
        registerComponentCallbacks(mMemoryBoss);
    }

    /**
     * Applies the flavour's chosen locale and the user's font scale to the app resources. The
     * default Locale comes from getAppLocale while the resource configuration uses
     * getCurrentLocale, and the two need not be equal.
     */
    public void updateLocalCfg() {
        locale = getCurrentLocale();
        String loc = getResources().getConfiguration().locale.getDisplayName();
        Logger.i("Phone locale: " + loc);
        Logger.i("Set locale: " + locale);
        Locale.setDefault(getAppLocale());
        Configuration conf = new Configuration();
        try {
            // The font_size preference is stored as a string; "1.15" gives a scale of 1.15, and
            // text that is not a number falls back to Constants.DEF_FONT_SCALE.
            String scale = PreferenceManager.getDefaultSharedPreferences(this).getString("font_size", "1.0");
            conf.fontScale = Float.parseFloat(scale);
        } catch (NumberFormatException nfe) {
            conf.fontScale = Constants.DEF_FONT_SCALE;
        }
        conf.locale = locale;
        // A fresh Configuration carries only font scale and locale into updateConfiguration.
        getResources().updateConfiguration(conf, null);
    }

    public void initPrinter() {
        try {
            // Init Velocity engine
            Velocity.setProperty("runtime.log.logsystem.class", VelocityLogger.class.getCanonicalName());
            // Velocity is set to load templates through AndroidResourceLoader and log through
            // VelocityLogger.
            Velocity.setProperty("resource.loader", "android");
            Velocity.setProperty("android.resource.loader.class", AndroidResourceLoader.class.getCanonicalName());
            Velocity.init();

            // The printer address comes from preferences, empty when unset, and ConnectionFactory
            // turns it into the connection for the POS driver.
            String addr = PreferenceManager.getDefaultSharedPreferences(this).getString("printer_address", "");
            Logger.i("Printer address = " + addr);
            Connection conn = ConnectionFactory.createConnection(addr);
            printerSpoolerDriver = PrinterFactory.createPosPrinterDriver("type", conn, new PosPrtOptions(0, 50, 1, 0, 0, 0, false, "UTF-8", true));
            printSpooler = printerSpoolerDriver.getPrintSpooler();
        } catch (CreatingException | CreateConnectionException cex) {
            printerSpoolerDriver = null;
            printSpooler = null;
            Logger.e("ERROR printer init", cex);
        }
    }

    /**
     * Pools are stopped before resources are closed and the updater service is stopped; a close
     * that throws IOException is logged and the loop moves on. Android does not call onTerminate
     * on production devices, so this cleanup cannot be relied on there.
     */
    @Override
    public void onTerminate() {
        if (queueAgent != null) {
            queueAgent.shutdownAllPools();
        }
        if (queueProblem != null) {
            queueProblem.shutdownThreadPool();
        }
        for (Closeable cl : closables) {
            try {
                cl.close();
            } catch (IOException ex) {
                Logger.e("Close resource error", ex);
            }
        }

        stopService(new Intent(this, ReferencesUpdater.class));
        Logger.i("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        appState = STATE_STOPPED;
        unregisterComponentCallbacks(mMemoryBoss);
        super.onTerminate();
    }

    public void setInBackGround(boolean inBackGround) {
        this.inBackGround = inBackGround;
    }

    public boolean isInBackGround() {
        return inBackGround;
    }

    public void appIsInit() {
        isInit = true;
    }

    /**
     * Returns true only when it has started PinActivity; an expired token sends the user to a
     * fresh login task instead and returns false. date_token_to and time_pin hold epoch
     * milliseconds, and a date_token_to of 0 means no expiry.
     */
    public boolean checkPin(Activity activity) {
        boolean result = false;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        long dateTokenTo = sp.getLong("date_token_to", 0);
        Long time = sp.getLong("time_pin", 0);
        //если у токена прошло время, то необходимо стереть все данные
        //и перенаправить на страницу входа
        if (dateTokenTo != 0 && dateTokenTo <= new Date().getTime()) {
            // Credentials are wiped before the login screen opens, so the next checkPin finds no
            // password and shows no PIN screen.
            clearUserData();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // The PIN is asked for when more than BuildConfig.PIN_TIME ms have passed since
            // time_pin or the app is not yet initialised, and only if both a password and a PIN
            // are stored. A missing time_pin reads as 0, so the elapsed time is the whole epoch
            // and the PIN is asked for.
            if (new Date().getTime() - time > BuildConfig.PIN_TIME || !isInit) {
                String pin = sp.getString("pin", "");
                String password = sp.getString("password", "");
                if (!password.isEmpty() && pin.length() > 0) {
                    Intent intent = new Intent(activity, PinActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("pin", pin);
                    activity.startActivity(intent);
                    return true;
                }
            }
            // Reached whenever no PIN screen was shown; removing time_pin makes the next call read
            // 0 and ask for the PIN again if credentials exist, unless a new time_pin is stored
            // meanwhile.
            sp.edit().remove("time_pin").apply();
        }
        return result;
    }

    /**
     * Removes the stored credentials and PIN timing together; apply writes asynchronously.
     */
    public void clearUserData() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.remove("password");
        editor.remove("date_token_to");
        editor.remove("time_pin");
        editor.remove("pin");
        editor.remove("skip_pin");
        editor.apply();
    }

    /**
     * Does nothing when store was not injected, as outside terminal mode.
     */
    public void dropTables() {
        if (store != null) {
            store.deleteAllTables();
        }
    }

    /**
     * Amounts are in hundredths of the logged unit: a reduce of 1550 logs "-15.5$". The counter
     * starts at 0 when absent and can go negative.
     */
    public static void reduceCounter(SharedPreferences sp, long reduce) {
        Logger.i("-" + reduce / 100.00 + "$");
        long money = sp.getLong("pay_counter", 0);
        SharedPreferences.Editor edt = sp.edit();
        edt.putLong("pay_counter", (money - reduce));
        edt.apply();
    }

    /**
     * Mirror of reduceCounter: reads pay_counter, adds and writes back with apply.
     */
    public static void increaseCounter(SharedPreferences sp, long add) {
        Logger.i("+" + add / 100.00 + "$");
        long money = sp.getLong("pay_counter", 0);
        SharedPreferences.Editor edt = sp.edit();
        edt.putLong("pay_counter", (money + add));
        edt.apply();
    }

    public void updateReferences() {
        updateReferencesV1();
    }

    /**
     * Serialises the in-memory references with the shared Gson setup and overwrites the refs file;
     * the broadcast is sent only if the write succeeded, because any exception jumps to the catch.
     */
    private void updateReferencesV1() {
        Logger.i("Update references V1");
        FileOutputStream fos = null;
        long st = System.currentTimeMillis();
        try {
            fos = openFileOutput(REFERENCE, Context.MODE_PRIVATE);
            Gson gson = JsonUtils.createGson();
            String json = gson.toJson(references);
            fos.write(json.getBytes(Charset.forName("UTF-8")));
            Logger.i("Update done!");
            Intent intent = new Intent(ACTION_UPDATE_REFENSES);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception ex) {
            Logger.e("ERROR on update references: ", ex);
        } finally {
            // The stream is closed whether or not writing failed; closeQuietly accepts the null
            // left when openFileOutput throws.
            IOUtils.closeQuietly(fos);
            Logger.i("Update references load timeout: " + (System.currentTimeMillis() - st));
        }
    }

    @Deprecated
    private void updateReferencesV2() {
        Logger.i("Update references V2");
        long st = System.currentTimeMillis();
        refStore.updareReferences(references, PreferenceManager.getDefaultSharedPreferences(this));
        Logger.i("Update references load timeout: " + (System.currentTimeMillis() - st));
    }

    public void loadReferences() {
       loadReferencesV1();
    }

    /**
     * A missing or unreadable file, an empty file, or JSON that Gson rejects leaves references
     * null, and an empty References is installed instead so getReferences still returns an object.
     */
    private void loadReferencesV1() {
        Logger.i("Load references V1");
        References references = null;
        long st = System.currentTimeMillis();
        FileInputStream fis = null;
        try {
            fis = openFileInput(REFERENCE);
            Gson gson = JsonUtils.createGson();
            references = gson.fromJson(new InputStreamReader(fis, Charset.forName("UTF-8")), References.class);
            Logger.i("Load done");
        } catch (FileNotFoundException e) {
            Logger.e("File not found ");
        } catch (Exception e) {
            Logger.e("ERROR on load references: ", e);
        } finally {
            IOUtils.closeQuietly(fis);
        }
        setReferences(references == null ? new References() : references);
        Logger.i("Load references load timeout: " + (System.currentTimeMillis() - st));
    }

    private void loadReferencesV2() {
        Logger.i("Load references V2");
        long st = System.currentTimeMillis();
        References references = refStore.getReferences(PreferenceManager.getDefaultSharedPreferences(this));
        Logger.i("" + references);
        Logger.i("Load references.Load timeout: " + (System.currentTimeMillis() - st));
    }

    /**
     * Receives callbacks from the HTTP connector: balance lock codes go to PointParams and the
     * references version comes from this application. It must be created after componentManager is
     * set, since its constructor injects through it.
     */
    public class LocalHttpConnectorListener implements Connector.HttpConnectorListener {
        @Inject
        PointParams pointParams;

        public LocalHttpConnectorListener() {
            getComponentManager().inject(this);
        }

        @Override
        public void handleBalanceLock(int code) {
            try {
                // Any exception from PointParams is logged and not rethrown to the connector.
                pointParams.setBalanceLock(code);
            } catch (Exception ex) {
                Logger.e("ERROR on set balance lock", ex);
            }
        }

        @Override
        public long getReferencesMaxVersion() {
            // Calling getReferences may read the refs file the first time; the 0 branch covers a
            // null result.
            References localReferences = getReferences();
            return localReferences != null ? localReferences.getMaxVersion() : 0;
        }
    }

    /**
     * Only TRIM_MEMORY_UI_HIDDEN has an effect, marking the app as backgrounded; every other level
     * and callback is ignored.
     */
    public class MemoryBoss implements ComponentCallbacks2 {
        @Override
        public void onTrimMemory(int level) {
            // Determine which lifecycle or system event was raised.
            switch (level) {
                case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                    /*
                       The user interface has moved to the background.
                    */
                    inBackGround = true;
                    break;

                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                    /*
                       The device is running low on memory while the app is running.
                    */
                    break;

                case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                    /*
                       The app is on the LRU list and the system is running low on memory.
                    */
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // Called by the system when the device configuration changes while your
            // component is running.
        }

        @Override
        public void onLowMemory() {
            // This is called when the overall system is running low on memory.
        }
    }
}
