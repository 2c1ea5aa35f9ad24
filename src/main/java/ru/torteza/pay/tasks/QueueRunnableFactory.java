/*
 * Creates the Runnable jobs used for background queue work: sending queued payments and
 * encashments, deleting old payments, updating references and resources, and draining pending
 * events to the server. Each factory captures its arguments. When run, a job returns silently if
 * the arguments it checks are null. The class holds no state and cannot be instantiated.
 */
package ru.torteza.pay.tasks;

import android.content.Context;

import java.util.concurrent.BlockingQueue;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.ReferencesUpdater;
import ru.torteza.pay.app.queue.tasks.ProcessQueueTask;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.srv.ConnectorException;
import ru.torteza.pay.update.ClearAfterUpdateListener;
import ru.torteza.pay.update.UpdateManager;

import slat.model.Event;

public class QueueRunnableFactory {

    private QueueRunnableFactory() {
    }

    public static Runnable createPaymentsAndEncashmentsTask(final Connector connector, final Store store) {
        return new Runnable() {
            @Override
            public void run() {
                if (connector == null || store == null) {
                    return;
                }
                ProcessQueueTask processQueueTask = new ProcessQueueTask(false, null);
                processQueueTask.process(connector, store);
            }
        };
    }

    public static Runnable createClearOldPaymentsTask(final Store store, final int time) {
        return new Runnable() {
            @Override
            public void run() {
                if (store == null) {
                    return;
                }
                Logger.i("      -> Delete old payments");
                store.clearOld(time);
            }
        };
    }

    public static Runnable createUpdateReferencesTask(final Context context, final ReferencesUpdater updater) {
        return new Runnable() {
            @Override
            public void run() {
                if (context == null || updater == null) {
                    return;
                }
                Logger.i("      -> Update references");
                updater.updateReferences();
            }
        };
    }

    public static Runnable createUpdateResourcesTask(final BaseApplication context, final UpdateManager updateSystemManager) {
        return new Runnable() {
            @Override
            public void run() {
                // Only context is checked; updateSystemManager is used as given.
                if (context == null) {
                    return;
                }
                Logger.i("      -> Update resources from queue");
                updateSystemManager.update(new ClearAfterUpdateListener(context));
            }
        };
    }

    /**
     * Отправляет события из очереди на сервер
     */
    public static Runnable createSendEventTask(final Connector connector, final BlockingQueue<Event> events) {
        return new Runnable() {
            @Override
            public void run() {
                if (connector != null) {
                    try {
                        while (true) {
                            // poll does not block: an empty queue returns null and ends the run.
                            // Each run therefore sends what is queued at that moment plus anything
                            // added while it drains.
                            Event event = events.poll();
                            if (event == null) {
                                return;
                            }
                            // A ConnectorException stops the drain. The event being sent was
                            // already removed by poll and is not put back, while later events stay
                            // queued for the next run. The returned code is only logged.
                            int res = connector.sendEvent(event);
                            Logger.i("Send event error code = " + res);
                        }
                    } catch (ConnectorException e) {
                        Logger.e(e.getMessage(), e);
                    }
                }
            }
        };
    }

}
