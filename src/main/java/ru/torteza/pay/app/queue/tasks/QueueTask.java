package ru.torteza.pay.app.queue.tasks;

import ru.torteza.pay.db.Store;
import ru.torteza.pay.srv.Connector;

/**
 * A job of the payment queue, run on the queue's worker thread.
 */
public interface QueueTask {

    void process(Connector connector, Store store);
}
