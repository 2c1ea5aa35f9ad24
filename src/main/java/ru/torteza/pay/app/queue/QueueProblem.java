package ru.torteza.pay.app.queue;

import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.QueueRunnableFactory;

import slat.model.Event;

/**
 * Collects problems met on the terminal (errors and warnings of payments, cards, printing,
 * updates) and reports them to the server as events. Problems wait in a queue that a periodic
 * job drains; that job runs only between reInitThreadPool and shutdownThreadPool.
 */
public class QueueProblem {
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_WARNING = 2;
    private static final int SEND_PERIOD_MINUTES = 1;

    private final Connector connector;
    private final BlockingQueue<Event> events = new LinkedBlockingQueue<Event>();
    private ScheduledThreadPoolExecutor scheduledThreads;

    public QueueProblem(Connector connector) {
        if (connector == null) {
            throw new NullPointerException("Connector must be set");
        }
        this.connector = connector;
    }

    public void addError(String text) {
        Logger.e(text);
        events.add(new Event(TYPE_ERROR, text, new Date()));
    }

    public void addWarning(String text) {
        Logger.i(text);
        events.add(new Event(TYPE_WARNING, text, new Date()));
    }

    public synchronized void reInitThreadPool() {
        shutdownThreadPool();
        scheduledThreads = new ScheduledThreadPoolExecutor(1);
        scheduledThreads.scheduleAtFixedRate(QueueRunnableFactory.createSendEventTask(connector, events),
                0, SEND_PERIOD_MINUTES, TimeUnit.MINUTES);
    }

    /**
     * Problems not sent yet stay queued for the next reInitThreadPool.
     */
    public synchronized void shutdownThreadPool() {
        if (scheduledThreads != null && !scheduledThreads.isShutdown()) {
            scheduledThreads.shutdown();
        }
    }
}
