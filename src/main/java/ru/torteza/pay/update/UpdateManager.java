package ru.torteza.pay.update;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.update.filter.Filter;
import ru.torteza.pay.update.updater.ProgressObserver;
import ru.torteza.pay.update.updater.UpdateHandler;
import ru.torteza.pay.update.updater.UpdateItem;
import ru.torteza.pay.update.updater.UpdateRequest;

import slat.model.References;

/**
 * Brings the update directory (forms, scenarios and other resources) in line with the server's
 * update store. Each update runs in the background; updates asked for while one runs wait for it.
 */
public class UpdateManager {

    private static final Filter ALL = new Filter() {
        @Override
        public boolean isAllow(UpdateItem item) {
            return true;
        }
    };

    private final BaseApplication app;
    private final Connector connector;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "update");
            t.setDaemon(true);
            return t;
        }
    });

    public UpdateManager(BaseApplication app, Connector connector) {
        this.app = app;
        this.connector = connector;
    }

    /**
     * The directory the store's files go to, in the application's private files.
     */
    public static File getUpdateDirectory(Context context) {
        return new File(context.getFilesDir(), "update");
    }

    /**
     * Queues an update of every file the store lists; the observers get its states.
     */
    public void update(ProgressObserver... observers) {
        References refs = app.getReferences();
        int point = refs != null && refs.getPoint() != null ? refs.getPoint().getId() : 0;
        UpdateHandler handler = new UpdateHandler(app, point, connector);
        for (ProgressObserver po : observers) {
            handler.registerObserver(po);
        }
        handler.addUpdateRequest(new UpdateRequest(null, ALL, getUpdateDirectory(app)));
        // run on the executor's thread, so updates never overlap
        executor.execute(handler);
    }
}
