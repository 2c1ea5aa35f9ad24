package ru.torteza.pay.update.updater;

/**
 * Receives the states of an update run: 5 start, 1 progress (title is the done fraction, total
 * and progress count the files), 4 nothing to do, 3 success, 2 error (title is the message).
 */
public interface InnerProgressListener {

    void onProgress(int state, String title, int total, int progress);
}
