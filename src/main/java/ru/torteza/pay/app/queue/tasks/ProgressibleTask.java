package ru.torteza.pay.app.queue.tasks;

import android.os.Handler;
import android.os.Looper;

import ru.torteza.pay.db.Store;
import ru.torteza.pay.gui.payments.ProgressView;
import ru.torteza.pay.srv.Connector;

/**
 * A queue job that shows progress on an optional view while it runs. The view is told on the UI
 * thread: progress on before the work, off after it, also when the work throws.
 */
public abstract class ProgressibleTask implements QueueTask {
    private final ProgressView progressView;

    protected ProgressibleTask(ProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void process(Connector connector, Store store) {
        showProgress(true);
        try {
            _process(connector, store);
        } finally {
            showProgress(false);
        }
    }

    protected abstract void _process(Connector connector, Store store);

    private void showProgress(final boolean show) {
        if (progressView != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    progressView.showProgress(show);
                }
            });
        }
    }
}
