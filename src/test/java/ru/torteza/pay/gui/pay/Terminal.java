package ru.torteza.pay.gui.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.gui.menu.MenuActivity;
import ru.torteza.pay.update.UpdateManager;

import stubs.server.PayServer;

/**
 * The terminal as the payment tests use it: the stand-in server in-process, a point logged in
 * the way the login confirmation stores it, the service menu and the screens it starts.
 */
public final class Terminal {

    public static PayServer server;

    private Terminal() {
    }

    public static void serverUp() {
        server = ru.torteza.pay.gui.Terminal.server();
    }

    public static void serverDown() {
        server.stop();
    }

    /** The stand-in's update store (forms, scenarios) put where the updater stores it. */
    public static void updateFiles() throws IOException {
        copy(new File("stubs/data/update"), UpdateManager.getUpdateDirectory(RuntimeEnvironment.getApplication()));
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) {
                copy(new File(from, name), new File(to, name));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Logged in as the login's confirmation stores it; the preferences. */
    public static SharedPreferences login() {
        ru.torteza.pay.gui.Terminal.login();
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(controller);
        idle();
        return controller.get();
    }

    /** The activity the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static Activity next(final Activity activity) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(activity).peekNextStartedActivity() != null;
                }
            });
        } catch (AssertionError ex) {
            throw new AssertionError("no activity started by " + activity);
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Destroys the screens started, newest first (a scenario screen releases its card reader). */
    public static void closeAll() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            try {
                STARTED.get(i).pause().stop().destroy();
            } catch (RuntimeException ex) {
                // already finished or destroyed by the screen itself
            }
        }
        STARTED.clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds (background tasks post their results). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** The service menu as the entry screen opens it, logged in. */
    public static MenuActivity menu() throws Exception {
        login();
        final MenuActivity menu = start(MenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) menu.findViewById(R.id.menu_list_view);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return menu;
    }

    /** Clicks the menu rows of the given texts in turn (groups, then the service). */
    public static void choose(Activity menu, String... path) throws Exception {
        for (final String name : path) {
            idle();
            ListView list = (ListView) menu.findViewById(R.id.menu_list_view);
            int found = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    found = i;
                }
            }
            if (found < 0) {
                throw new AssertionError("no menu row " + name);
            }
            list.performItemClick(null, found, found);
            idle();
        }
    }

    /** Opens a service from the service menu: the provider screen it starts. */
    public static ProviderActivity pay(String... path) throws Exception {
        Activity menu = menu();
        choose(menu, path);
        return (ProviderActivity) next(menu);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity) {
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_entry);
    }

    /** The dialog on the screen (null if none, dismissed or only a progress one). */
    public static AlertDialog alert() {
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
    }

    public static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE ...) of the dialog on the screen. */
    public static void answer(int which) {
        alert().getButton(which).performClick();
        idle();
    }

    /** The views of the given class under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> cls) {
        List<T> found = new ArrayList<T>();
        collect(root, cls, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> cls, List<T> found) {
        if (cls.isInstance(view)) {
            found.add(cls.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cls, found);
            }
        }
    }

    /** An action bar item, as a tap on it dispatches to the screen's fragments. */
    public static void menuAction(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    public static Store store() {
        try {
            Field field = BaseApplication.class.getDeclaredField("store");
            field.setAccessible(true);
            return (Store) field.get(RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The newest stored payment, waiting a while for one (a check may still be running). */
    public static PayItem lastPayment() throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !store().selectAll().isEmpty();
                }
            });
        } catch (AssertionError ex) {
            throw new AssertionError("no payment stored");
        }
        return store().selectAll().get(0);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}
