package ru.torteza.pay.db;

import android.os.Handler;
import android.os.Looper;

/**
 * Store notifies on the queue's worker threads; this wrapper hands each update to the given
 * listener on the main (UI) thread.
 */
public class GuiStoreListener implements UpdateItemListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UpdateItemListener listener;

    public GuiStoreListener(UpdateItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUpdateItem(final long id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateItem(id);
            }
        });
    }
}
