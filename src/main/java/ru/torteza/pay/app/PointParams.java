package ru.torteza.pay.app;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The point's balance limit state, fed by the "balance_lock" header of each server reply: 2 = the
 * balance is near its limit (warn), 3 = the limit is exceeded (payments locked); any other value
 * (1, or 0 before the first reply) is a normal balance. Written from request threads, read on the
 * UI thread.
 */
@Singleton
public class PointParams {
    public static final int LIMIT_NOTIFY = 2;
    public static final int LIMIT_EXCEED = 3;

    private volatile int balanceLock;

    @Inject
    public PointParams() {
    }

    public void setBalanceLock(int balanceLock) {
        this.balanceLock = balanceLock;
    }

    public boolean isLimitNotify() {
        return balanceLock == LIMIT_NOTIFY;
    }

    public boolean isLimitExceed() {
        return balanceLock == LIMIT_EXCEED;
    }
}
