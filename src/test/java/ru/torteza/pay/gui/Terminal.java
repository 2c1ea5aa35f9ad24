package ru.torteza.pay.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import ru.torteza.pay.Start;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.srv.retrofit.connector.HttpRetrofitConnector;

import stubs.server.PayServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The terminal as the job tests drive it: the stand-in server in-process, a session stored as the
 * login stores it, the entry screen started from the launcher, screens followed as they start.
 */
public final class Terminal {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    private Terminal() {
    }

    /** A fresh stand-in server (fresh seed data) per test class; the caller stops it. */
    public static PayServer server() {
        PayServer server = PayServer.start(0);
        System.setProperty("pay.server.host", "127.0.0.1");
        System.setProperty("pay.server.port", String.valueOf(server.getPort()));
        return server;
    }

    /** Stores the session as ConfirmController does after a login. */
    public static void login() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("login", "9001234567")
                .putString("password", "terminal-1")
                .putLong("date_token_to", System.currentTimeMillis() + 3600000L)
                .commit();
    }

    /** Logs in, then starts the launcher, which opens the entry screen; waits for the references. */
    public static Activity entry() throws Exception {
        login();
        Activity entry = Start.launch();
        await(entry, () -> ((BaseApplication) entry.getApplication()).getReferences() != null
                && ((BaseApplication) entry.getApplication()).getReferences().getPoint() != null);
        return entry;
    }

    /** A connector of the app's own kind, to change the server's data between two requests. */
    public static Connector connector() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        return new HttpRetrofitConnector(new Connector.HttpConnectorListener() {
            @Override
            public long getReferencesMaxVersion() {
                return 0;
            }

            @Override
            public void handleBalanceLock(int code) {
            }
        }, app, app.getServerId(), 0, "2.2.6");
    }

    /** Clicks a view and returns the activity it starts, created and resumed. */
    public static Activity open(Activity from, int id) {
        return open(from, from.findViewById(id));
    }

    public static Activity open(Activity from, View view) {
        assertTrue(view.performClick());
        return next(from);
    }

    /** The list row (a direct child of a RecyclerView) that shows the text. */
    public static View row(Activity activity, final String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    public static View row(View root, final String text) {
        View v = find(root, t -> t instanceof TextView && t.isShown() && text.equals(((TextView) t).getText().toString()));
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<?> previous = CONTROLLERS.get(from);
            if (previous != null) {
                previous.pause();
            }
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            CONTROLLERS.put(c.get(), c);
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view of the screen that matches. */
    public static View find(Activity activity, Predicate<View> match) {
        return find(activity.getWindow().getDecorView(), match);
    }

    public static View find(View v, Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), match);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** Back on a screen this helper opened another one from (the other one has finished). */
    public static void resume(Activity activity) {
        CONTROLLERS.get(activity).resume();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (tasks, loaders, server) finish until the condition holds. */
    public static void await(Activity activity, Callable<Boolean> done) throws Exception {
        await(activity.getWindow().getDecorView(), done);
    }

    public static void await(View screen, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out; screen: " + Start.visibleTexts(screen));
    }
}
