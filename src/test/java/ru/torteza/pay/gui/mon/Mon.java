package ru.torteza.pay.gui.mon;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ru.torteza.pay.Start;
import stubs.server.PayServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monitoring build's tests: the stand-in server, a login stored as the login screen stores
 * it, the entry screen, and following the screens the app starts.
 */
public final class Mon {

    private static PayServer server;
    private static final Map<Activity, ActivityController<? extends Activity>> SCREENS = new HashMap<>();

    private Mon() {
    }

    public static void startServer() {
        server = PayServer.start(0);
        System.setProperty("pay.server.host", "127.0.0.1");
        System.setProperty("pay.server.port", String.valueOf(server.getPort()));
    }

    public static void stopServer() {
        server.stop();
    }

    /** The entry screen of a point logged in as ConfirmController stores it. */
    public static Activity entry() throws Exception {
        prefs().edit()
                .putString("login", "9001234567").putString("password", "terminal-1")
                .putLong("date_token_to", System.currentTimeMillis() + 3600000L).commit();
        return Start.launch();
    }

    /** Clicks the view and returns the screen it starts, created and resumed. */
    public static Activity open(Activity from, int viewId) {
        View view = from.findViewById(viewId);
        assertTrue(view.performClick());
        return next(from);
    }

    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            SCREENS.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException ex) {
            throw new AssertionError(ex);
        }
    }

    /** Back to a screen opened by next(): it is paused and resumed as when the one over it ends. */
    public static void back(Activity screen) {
        SCREENS.get(screen).pause().resume();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the server answers in the background). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** The visible texts of the view, in layout order. */
    public static List<String> texts(View view) {
        return Start.visibleTexts(view);
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
