/*
 * Runs inside ProgressibleTask.process, so the progress view is turned on before the lookup and
 * the send and turned off after them.
 */
package ru.torteza.pay.app.queue.tasks;

import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.queue.QueueUtils;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.gui.encashment.EncashmentItem;
import ru.torteza.pay.gui.payments.ProgressView;
import ru.torteza.pay.srv.Connector;

/**
 * Sends one stored encashment to the server.
 */
public class ProcessEncashmentTask extends ProgressibleTask {

    /**
     * Row id of the encashment; the item itself is read from the store only when the task runs.
     */
    private long id;

    public ProcessEncashmentTask(long id, ProgressView progressView) {
        super(progressView);
        this.id = id;
    }

    @Override
    public void _process(Connector connector, Store store) {
        EncashmentItem item = store.getEncashmentById(id);
        // A missing row is only logged and the task ends normally, so ProgressibleTask still hides
        // the progress.
        if (item == null) {
            Logger.e("Encashment not found: id = " + id);
            return;
        }
        QueueUtils.processEncashment(connector, store, item);
    }
}
