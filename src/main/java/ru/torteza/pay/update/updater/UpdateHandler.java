/*
 * Runs one update on its own thread. run blocks until addUpdateRequest queues a request, asks the
 * Connector for store parameters, builds an HttpUpdateStore and drives an Updater over it.
 * Progress reaches registered observers through one inner listener that forwards each call to all
 * of them. The work is tried at most twice, the second time only after a ChangeStoreException, and
 * archives in the update directory are unpacked after the attempts unless an exception escaped
 * them. Once the store exists, it is closed on every path.
 */
package ru.torteza.pay.update.updater;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.srv.ConnectorException;
import ru.torteza.pay.update.exception.ChangeStoreException;
import ru.torteza.pay.update.exception.CreateStoreException;
import ru.torteza.pay.update.exception.InvalidStoreException;
import ru.torteza.pay.update.exception.UpdateException;
import ru.torteza.pay.update.postproc.Decompressor;

import slat.model.Response;
import slat.model.UpdSystemParams;

public class UpdateHandler extends Thread {

    private BaseApplication app;
    /**
     * run takes a single request from this unbounded queue each time the thread runs.
     */
    private BlockingQueue<UpdateRequest> queue;
    private int pointNo;
    private List<ProgressObserver> progressObservers;
    private Connector connector;
    private InnerProgressListener listener;

    public UpdateHandler(BaseApplication app, int pointNo, Connector connector) {
        this.app = app;
        this.queue = new LinkedBlockingQueue<UpdateRequest>();
        this.pointNo = pointNo;
        this.progressObservers = new ArrayList<ProgressObserver>();
        this.connector = connector;

        BaseApplication.getComponentManager().inject(this);

        // This fan-out listener is passed to Updater and also used for the handler's own states,
        // so observers receive both.
        listener = new InnerProgressListener() {
            @Override
            public void onProgress(int state, String title, int total, int progress) {
                for (ProgressObserver po : progressObservers) {
                    po.onProgress(state, title, total, progress);
                }
            }
        };
    }

    /**
     * A duplicate observer is ignored, so each registered one is notified once per callback.
     */
    public void registerObserver(ProgressObserver po) {
        if (!progressObservers.contains(po)) {
            progressObservers.add(po);
        }
    }

    public void removeObserver(ProgressObserver po) {
        progressObservers.remove(po);
    }

    @Override
    public void run() {
        Logger.i("Start update handler thread");
        try {
            // Blocks until addUpdateRequest supplies a request; an interrupt here leads to the
            // InterruptedException handler below.
            UpdateRequest ur = queue.take();

            // The store is obtained before any progress is sent, so a failure here reports state 2
            // without a preceding state 5.
            UpdateStore store = getUpdateStore();
            Updater upd = new Updater(app, store, ur.getUpdateDir(), listener);
            Logger.i("Get update request, url: " + store.getUrl());
            try {
                try {
                    // states: 5 - start, 4 - nothing to do, 3 - success, 2 - error
                    listener.onProgress(5, "Start", 0, 0);
                    boolean success = false;
                    // A ChangeStoreException reports state 2 and starts a second try with the same
                    // Updater and store; normal completion breaks out of the loop. If both tries
                    // hit ChangeStoreException, success stays false and an UpdateException
                    // follows.
                    for (int i = 0; i < 2; i++) {
                        try {
                            // With an explicit item list, getRequireUpdate filters the items and
                            // an empty result reports state 4. Without a list, the size query
                            // decides, and a null size is only logged, with no state 4.
                            if ((ur.getItems() != null) && (!ur.getItems().isEmpty())) {
                                Logger.i("Process update by list: " + ur.getItems());
                                List<UpdateItem> items = upd.getRequireUpdate(ur.getItems(), ur.getFilter());
                                Logger.i("Filtered: " + items);
                                if (!items.isEmpty()) {
                                    upd.processByList(items);
                                } else {
                                    Logger.i("Nothing todo");
                                    listener.onProgress(4, "Nothing todo", 0, 0);
                                }
                                success = true;
                            } else {
                                Logger.i("Items is not set, request update size");
                                UpdateSize size = upd.getUpdateSize(ur.getFilter());
                                if (size == null) {
                                    Logger.i("Nothing todo");
                                } else {
                                    Logger.i("update size: " + size.getSize());
                                    upd.process(size.getFiles());
                                }
                                success = true;
                            }
                        } catch (ChangeStoreException ex) {
                            Logger.i("Needs to restart process", ex);
                            listener.onProgress(2, ex.getMessage(), 0, 0);
                            continue;
                        }
                        break;
                    }
                    // This runs even when both tries failed, because the UpdateException is thrown
                    // afterwards; an exception escaping the loop skips it.
                    Decompressor.process(ur.getUpdateDir());
                    if (success) {
                        Logger.i("Update successfully finished");
                        listener.onProgress(3, "SUCCESS", 0, 0);
                    } else {
                        throw new UpdateException(true, "Volative store");
                    }
                } catch (InvalidStoreException ex) {
                    Logger.e("An error occurred when updating: ", ex);
                    listener.onProgress(2, ex.getMessage(), 0, 0);
                } catch (IOException | UpdateException ex) {
                    Logger.e("An error occurred when updating: ", ex);
                    listener.onProgress(2, ex.getMessage(), 0, 0);
                }
            } finally {
                try {
                    // A failure while closing the store is only logged, so it cannot replace the
                    // outcome already reported.
                    store.close();
                } catch (Exception ex) {
                    Logger.e("ERROR on close");
                }
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag; the thread then ends without notifying observers.
            Thread.currentThread().interrupt();
        } catch (ConnectorException | InvalidStoreException ex) {
            // Failures while obtaining or building the store end up here and are reported to
            // observers as state 2.
            Logger.e("An error occurred when updating: ", ex);
            listener.onProgress(2, ex.getMessage(), 0, 0);
        } catch (CreateStoreException ex) {
            Logger.e("An error occurred when updating: ", ex);
            listener.onProgress(2, ex.getMessage(), 0, 0);
        }
    }

    /**
     * A null request is rejected at once; a non-null one is added to the unbounded queue without
     * blocking.
     */
    public void addUpdateRequest(UpdateRequest ur) {
        if (ur == null) {
            throw new NullPointerException("Request is null");
        }
        queue.add(ur);
    }

    /**
     * Only result code 0 with non-null data is accepted, and anything else becomes
     * InvalidStoreException. A fixed subpath is appended to the server URL on the returned params
     * object, and HttpUpdateStore collapses the double slash that appears when the URL already
     * ends with one.
     */
    private UpdateStore getUpdateStore() throws ConnectorException, InvalidStoreException, CreateStoreException {
        Response<UpdSystemParams> res = connector.getUpdateUrl();

        UpdSystemParams uparams = null;
        if (res.getResult() == 0) {
            uparams = res.getData();
        }

        if (uparams == null) {
            throw new InvalidStoreException("Update storage params not found");
        }
        String url = uparams.getUrl();
        uparams.setUrl(url + "/android_im7/");
        return new HttpUpdateStore(app, uparams, pointNo);
    }
}
