/*
 * Runs UniversalLoaderCallback against a local https server and checks where the reply goes: a
 * parsed reply reaches the listener's updateData, and a nonzero result code reaches onError. The
 * server starts once per class, before the Robolectric application, and each test sets the reply
 * body in its shared field before it builds the callback. setUp gives the listener a fragment
 * attached to a real activity. awaitAnswer then pumps the main looper until one of the two
 * callbacks has fired.
 */
package ru.torteza.pay.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.torteza.pay.srv.TlsStandIn;

import slat.model.Balance;

/**
 * A screen's loader asks the server in the background and hands the reply's data, or the error,
 * to its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class UniversalLoaderTest {
    /**
     * Shared by both tests; its body field is the reply that the next request gets.
     */
    private static TlsStandIn server;
    /**
     * data and error are written only by the listener callbacks and polled by awaitAnswer; JUnit
     * builds a new instance per test, so each test starts with null and false.
     */
    private Object data;
    private boolean error;
    private BaseLoaderListener listener;

    /**
     * Before the application starts, so that the app's connector is built for this server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new TlsStandIn();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so the listener is built with a fragment
        // already held by the activity's fragment manager.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "screen").commitNow();
        listener = new BaseLoaderListener(fragment) {
            @Override
            public void updateData(Object loaded) {
                data = loaded;
            }

            @Override
            public void onError() {
                error = true;
            }
        };
    }

    /**
     * Polls at most 1000 times with a 10 ms sleep, about 10 seconds in all, running queued
     * main-looper tasks each round so results posted from a background thread get delivered. It
     * returns as soon as data or error is set; on timeout it simply returns and leaves the
     * assertions to fail.
     */
    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 1000 && data == null && !error; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void balanceReplyReachesListener() throws Exception {
        server.body = "{\"result\":0,\"data\":{\"balance\":15000,\"overdraft\":5000}}";

        // No reference to the callback is kept; the test relies on building it to start the
        // balance load.
        new UniversalLoaderCallback(null, listener, LoaderId.LOADER_ID_BALANCE);
        awaitAnswer();

        assertEquals(15000, ((Balance) data).getBalance());
        // The raw query of the last request must name the balance method.
        assertTrue(server.query.contains("method=balance"));
    }

    @Test
    public void errorResultGoesToOnError() throws Exception {
        // A nonzero result with no data field.
        server.body = "{\"result\":10}";

        new UniversalLoaderCallback(null, listener, LoaderId.LOADER_ID_BALANCE);
        awaitAnswer();

        assertTrue(error);
        // data stays null because only onError ran.
        assertEquals(null, data);
    }
}
