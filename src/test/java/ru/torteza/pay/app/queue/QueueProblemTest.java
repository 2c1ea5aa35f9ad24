/*
 * Checks that QueueProblem turns an error noted before its thread pool runs into an event sent
 * through the Connector. A dynamic proxy stands in for the server. It accepts only sendEvent and
 * puts each event into a blocking queue, which the test thread reads with a timeout.
 */
package ru.torteza.pay.app.queue;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import ru.torteza.pay.srv.Connector;

import slat.io.JSonClientHandler;
import slat.model.Event;

/**
 * A problem noted while the queue's threads are stopped is reported to the server as an event
 * once they run.
 */
public class QueueProblemTest {

    @Test
    public void queuedErrorIsSentAsEvent() throws Exception {
        final BlockingQueue<Event> sent = new LinkedBlockingQueue<Event>();
        Connector server = (Connector) Proxy.newProxyInstance(Connector.class.getClassLoader(),
                new Class[]{Connector.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Any other Connector method throws, so only sendEvent is served.
                        if (!"sendEvent".equals(method.getName())) {
                            throw new UnsupportedOperationException(method.getName());
                        }
                        sent.add((Event) args[0]);
                        return 0;
                    }
                });
        QueueProblem problems = new QueueProblem(server);

        problems.addError("ERROR on printer(#-). paper out");
        // The error is added while the pool is not running; starting the pool afterwards is what
        // sends the queued error.
        problems.reInitThreadPool();
        // Waits up to ten seconds for the background send; poll gives null if nothing arrived in
        // time.
        Event event = sent.poll(10, TimeUnit.SECONDS);
        problems.shutdownThreadPool();

        String json = new JSonClientHandler().event(event);
        // The event is checked in the JSON form the client sends: the type field and the error
        // text.
        assertTrue(json, json.contains("\"type\":1") && json.contains("paper out"));
    }
}
