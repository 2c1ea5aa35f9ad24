/*
 * Runs queued payments and encashments against the server on background threads. The constructor
 * registers the agent with the store as a new-item listener, so each stored item reaches
 * onNewItem. onNewItem wraps the item in a task and hands it to a single-thread executor, which
 * runs tasks one at a time in submission order. A separate scheduled pool, created only by
 * reInitThreads, repeats the sending, cleanup, reference-update and resource-update jobs at
 * intervals read from shared preferences. shutdownAllPools stops both pools, and after that new
 * items are no longer processed.
 */
package ru.torteza.pay.app.queue;

import android.preference.PreferenceManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Constants;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.ReferencesUpdater;
import ru.torteza.pay.app.queue.tasks.ProcessEncashmentTask;
import ru.torteza.pay.app.queue.tasks.ProcessPaymentTask;
import ru.torteza.pay.app.queue.tasks.QueueTask;
import ru.torteza.pay.db.NewItemListener;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.QueueRunnableFactory;
import ru.torteza.pay.update.UpdateManager;

/**
 * Класс для организации очереди посылаемых на сервер сущностей. В основе лежит механизм из java.util.concurrent.
 */


public final class QueueAgent implements NewItemListener {

    private ReferencesUpdater updater;
    private Connector connector;
    private Store store;
    private BaseApplication context;
    private ExecutorService threadPool;
    private ScheduledThreadPoolExecutor scheduledThreads;
    @Inject
    UpdateManager updateManager;


    public QueueAgent(BaseApplication context, Connector connector, Store store) {
        if (connector==null){
            throw new NullPointerException("AdvConnector must be set");
        }
        if (store==null){
            throw new NullPointerException("Store must be set");
        }
        if (context==null){
            throw new NullPointerException("Context must be set");
        }
        // Injection runs first so updateManager is already filled when initThreads later hands it
        // to the resource-update job.
        BaseApplication.getComponentManager().inject(this);

        this.connector = connector;
        this.store = store;
        this.context = context;
        this.store.addNewItemListener(this);
        threadPool = Executors.newSingleThreadExecutor();
        updater = new ReferencesUpdater(context, connector);
    }


    /**
     * A task submitted after shutdownAllPools, or while threadPool is still null, is dropped
     * without being run or reported.
     */
    public void executeTask(final QueueTask task) {
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    task.process(connector, store);
                }
            });
        }
    }


    /**
     * Needs scheduledThreads to be set, so it is only reached through reInitThreads. Each
     * preference must parse as an integer, or Integer.parseInt throws and the later jobs are not
     * scheduled. The first three jobs start at once. The resource update waits one full period:
     * with the default "3" it first runs after 3 hours and then every 3 hours.
     */
    private void initThreads() {
        scheduledThreads.scheduleAtFixedRate(QueueRunnableFactory.createPaymentsAndEncashmentsTask(connector, store), 0, 5, TimeUnit.MINUTES);
        String periodStr = PreferenceManager.getDefaultSharedPreferences(context).getString("storage_time", "3");
        // storage_time is passed to the cleanup task itself, while that task's own schedule stays
        // fixed at one hour.
        scheduledThreads.scheduleAtFixedRate(QueueRunnableFactory.createClearOldPaymentsTask(store, Integer.parseInt(periodStr)), 0, 1, TimeUnit.HOURS);

        periodStr = PreferenceManager.getDefaultSharedPreferences(context).getString("auto_update", "10");
        scheduledThreads.scheduleAtFixedRate(QueueRunnableFactory.createUpdateReferencesTask(context, updater), 0, Integer.parseInt(periodStr), TimeUnit.MINUTES);

        periodStr = PreferenceManager.getDefaultSharedPreferences(context).getString("update_period", "3");
        scheduledThreads.scheduleAtFixedRate(QueueRunnableFactory.createUpdateResourcesTask(context, updateManager), Integer.parseInt(periodStr), Integer.parseInt(periodStr), TimeUnit.HOURS);
    }

    /**
     * Shutting down the old pool lets running jobs finish and cancels their repeats. Every job is
     * then scheduled again on a new four-thread pool, so changed preferences take effect.
     */
    public void reInitThreads() {
        if (scheduledThreads != null && !scheduledThreads.isShutdown()) {
            scheduledThreads.shutdown();
        }
        scheduledThreads = new ScheduledThreadPoolExecutor(4);
        initThreads();
    }



    public void shutdownAllPools() {
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdown();
        }
        if (scheduledThreads != null && !scheduledThreads.isShutdown()) {
            scheduledThreads.shutdown();
        }
    }

    @Override
    public void onNewItem(long id, int typeItem) {
        // Type codes other than payment and encashment are only logged and get no task.
        if(typeItem == Constants.QueueElementsType.PAY.getType()) {
            Logger.i("Needs sent payment id = " + id);
            executeTask(new ProcessPaymentTask(id, null));
        } else if(typeItem == Constants.QueueElementsType.ENCASHMENT.getType()) {
            Logger.i("Needs sent encashment id = " + id);
            executeTask(new ProcessEncashmentTask(id, null));
        } else {
            Logger.e("Unknown type item" + typeItem);
        }
    }
}
