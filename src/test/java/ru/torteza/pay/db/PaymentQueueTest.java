/*
 * Drives the payment queue against a real Store over an AppDb and a proxy Connector that records
 * the name of each method it receives. Each test adds one PayItem, then runs
 * ProcessQueueTask.process or QueueUtils.processOnlinePayment against the proxy. It then checks
 * both the order of server calls and the local and server states stored for the item. The
 * serverDown flag makes every call throw ConnectorException, to show what a sweep leaves behind
 * when the server cannot be reached.
 */
package ru.torteza.pay.db;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArraySet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.app.queue.QueueUtils;
import ru.torteza.pay.app.queue.tasks.ProcessQueueTask;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.srv.ConnectorException;

import slat.model.PaymentState;
import slat.model.ProcessingResult;
import slat.model.Response;

/**
 * A sweep of the payment queue: an offline payment is sent, then its state is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentQueueTest {
    private Store store;
    /**
     * Connector method names in the order the proxy received them, compared against the expected
     * call sequence.
     */
    private final List<String> calls = new ArrayList<String>();
    /**
     * When set, every proxied call, ping included, is recorded and then fails with
     * ConnectorException.
     */
    private boolean serverDown;

    @Before
    public void setUp() {
        // A new Store per test, with empty listener sets. JUnit creates a new instance for each
        // test method, so calls and serverDown also start fresh.
        store = new Store(new AppDb(RuntimeEnvironment.getApplication()), new CopyOnWriteArraySet<UpdateItemListener>(),
                new CopyOnWriteArraySet<NewItemListener>(), new Random());
    }

    private Connector server() {
        return (Connector) Proxy.newProxyInstance(Connector.class.getClassLoader(), new Class[]{Connector.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Recorded before the serverDown check, so a call that fails still appears
                        // in calls.
                        calls.add(method.getName());
                        if (serverDown) {
                            throw new ConnectorException("no connection");
                        }
                        if ("ping".equals(method.getName())) {
                            return 0;
                        } else if ("sendPayment".equals(method.getName())) {
                            // The 777 here is what the sweep test later finds as the item's
                            // processing id.
                            return new Response<Long>(0, null, 777L);
                        } else if ("sendOnlinePayment".equals(method.getName())) {
                            // An online reply whose result is null, the case
                            // onlineReplyWithoutResultLeavesPaymentUnknown checks.
                            return new Response<ProcessingResult>(0, null, null);
                        } else if ("getState".equals(method.getName())) {
                            // The state reply repeats id 777 and carries server state 60, which
                            // the sweep stores as the item's srvState.
                            return new Response<PaymentState>(0, null,
                                    new PaymentState(777L, (short) 60, (short) 0, (short) 0, null, null));
                        }
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    private long addPayment() {
        List<InputElement> form = Arrays.asList(new InputElement("id1", "Phone", "9001234567"));
        // Same fields as the item in onlineReplyWithoutResultLeavesPaymentUnknown, except that the
        // first boolean there is true.
        return store.addItem(new PayItem((short) 5, "Mobile", "check", "9001234567", form, 1, 10000, 9800, 200, 0,
                "", false, false, 0));
    }

    @Test
    public void storedFormKeepsValueTitles() {
        long id = store.addItem(new PayItem((short) 5, "Mobile", "check", "9001234567",
                Arrays.asList(new InputElement("tariff", "Tariff", "3", "Premium")), 1, 10000, 9800, 200, 0,
                "", false, false, 0));
        // The value title given to the InputElement comes back after the form is stored and read.
        assertEquals("Premium", store.getPaymentData(id).get(0).getValueTitle());
    }

    @Test
    public void sweepSendsPaymentAndFetchesFinalState() {
        long id = addPayment();

        new ProcessQueueTask(true, null).process(server(), store);

        PayItem pi = store.selectById(id);
        // Ping comes first; then the payment is sent and its state asked, with no other call made.
        assertEquals(Arrays.asList("ping", "sendPayment", "getState"), calls);
        assertEquals(777L, pi.getProcessingId());
        assertEquals(Store.STATE_FINISH, pi.getLocalState());
        assertEquals(60, pi.getSrvState());
    }

    @Test
    public void onlineReplyWithoutResultLeavesPaymentUnknown() {
        List<InputElement> form = Arrays.asList(new InputElement("id1", "Phone", "9001234567"));
        long id = store.addItem(new PayItem((short) 5, "Mobile", "check", "9001234567", form, 1, 10000, 9800, 200, 0,
                "", true, false, 0));

        QueueUtils.processOnlinePayment(server(), store, store.selectById(id));

        // A reply without a result leaves the outcome unknown, so the item is marked
        // STATE_RESPONCE_NOT_RECEIVED rather than finished or not sent.
        assertEquals(Store.STATE_RESPONCE_NOT_RECEIVED, store.selectById(id).getLocalState());
    }

    @Test
    public void unreachableServerLeavesPaymentForNextSweep() {
        long id = addPayment();
        serverDown = true;

        new ProcessQueueTask(false, null).process(server(), store);

        // Only the failed ping was attempted. The payment stays STATE_NOT_SENT and is still
        // returned by selectNewPayments, so a later sweep picks it up again.
        assertEquals(Arrays.asList("ping"), calls);
        assertEquals(Store.STATE_NOT_SENT, store.selectById(id).getLocalState());
        assertEquals(1, store.selectNewPayments(false).size());
    }
}
