package ru.torteza.pay.app;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The point's balance limit state, fed by the "balance_lock" header of each server reply. The
 * header value is a bit set: 1 = the balance is near its limit (warn), 2 = the limit is exceeded
 * (payments locked); 0 clears both. Written from request threads, read on the UI thread.
 */
@Singleton
public class PointParams {
    public static final int LIMIT_NOTIFY = 1;
    public static final int LIMIT_EXCEED = 2;

    private volatile int balanceLock;

    @Inject
    public PointParams() {
    }

    public void setBalanceLock(int balanceLock) {
        this.balanceLock = balanceLock;
    }

    public boolean isLimitNotify() {
        return (balanceLock & LIMIT_NOTIFY) != 0;
    }

    public boolean isLimitExceed() {
        return (balanceLock & LIMIT_EXCEED) != 0;
    }
}
