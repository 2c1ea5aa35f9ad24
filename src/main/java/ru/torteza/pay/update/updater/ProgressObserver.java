package ru.torteza.pay.update.updater;

/**
 * An outside listener of an update run; UpdateHandler forwards every state of its inner listener
 * to each registered observer.
 */
public interface ProgressObserver extends InnerProgressListener {
}
