package ru.torteza.pay.gui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import ru.torteza.pay.Start;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.update.UpdateManager;

import stubs.server.PayServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the stand-in server in-process, a stored login, waiting for the
 * requests' answers and following the screens the app starts.
 */
public abstract class ScreenTest {

    protected static final String LOGIN = "9001234567";
    protected static final String PASSWORD = "terminal-1";

    protected static PayServer server;

    @BeforeClass
    public static void startServer() {
        server = PayServer.start(0);
        System.setProperty("pay.server.host", "127.0.0.1");
        System.setProperty("pay.server.port", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** A login as the login screen stores it, valid until tomorrow; the PIN if not null. */
    protected static void loggedIn(String pin) {
        SharedPreferences.Editor e = prefs().edit().putString("login", LOGIN).putString("password", PASSWORD)
                .putLong("date_token_to", System.currentTimeMillis() + 86400000L);
        if (pin != null) {
            e.putString("pin", pin);
        }
        e.commit();
    }

    /** Runs the main looper until the condition holds (requests answer in the background). */
    protected static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** The entry screen once its start-up loads (resources, references) have answered. */
    protected static Activity entryScreen() throws Exception {
        loggedIn(null);
        Activity entry = launch();
        final File forms = new File(UpdateManager.getUpdateDirectory(entry), "forms/advanced/401.xml");
        await(() -> forms.exists() && app().getReferences().getPoint() != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    protected static Activity launch() throws Exception {
        return Start.launch();
    }

    /** Creates and shows the activity the given one started last; null if it started none. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    protected static Activity open(Intent intent) {
        ActivityController<? extends Activity> c;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            c = Robolectric.buildActivity(cls, intent).create();
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
        if (!c.get().isFinishing()) {
            c.start().postCreate(null).resume().visible();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    protected static Activity open(Class<? extends Activity> cls) {
        return open(new Intent(app(), cls));
    }

    protected static String startedClass(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The message of the last dialog shown other than the progress dialog; null if none. */
    protected static String dialogMessage() {
        String message = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                message = String.valueOf(shadowOf((AlertDialog) d).getMessage());
            }
        }
        return message;
    }
}
