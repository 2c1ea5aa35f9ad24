/*
 * Checks the Application object that Robolectric creates for the test: its injected stores and
 * queues are set. It also checks that the limit flags set from a balance-lock code on one
 * LocalHttpConnectorListener are seen by another listener of the same application, so the point
 * parameters live in state the listeners share.
 */
package ru.torteza.pay.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppGraphTest {

    @Test
    public void terminalStartInjectsApplication() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

        assertNotNull(app.store);
        assertNotNull(app.refStore);
        assertNotNull(app.queueAgent);
        assertNotNull(app.queueProblem);
    }

    @Test
    public void balanceLockHeaderReachesSharedPointParams() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Only connectorSide is ever called, so any change read on screenSide proves the state is
        // shared.
        BaseApplication.LocalHttpConnectorListener connectorSide = app.new LocalHttpConnectorListener();
        BaseApplication.LocalHttpConnectorListener screenSide = app.new LocalHttpConnectorListener();

        connectorSide.handleBalanceLock(PointParams.LIMIT_EXCEED);
        assertTrue(screenSide.pointParams.isLimitExceed());
        assertFalse(screenSide.pointParams.isLimitNotify());

        connectorSide.handleBalanceLock(PointParams.LIMIT_NOTIFY);
        assertTrue(screenSide.pointParams.isLimitNotify());
        assertFalse(screenSide.pointParams.isLimitExceed());

        // A code that is neither LIMIT_EXCEED nor LIMIT_NOTIFY (here 1) clears both flags set by
        // the earlier calls.
        connectorSide.handleBalanceLock(1);
        assertFalse(screenSide.pointParams.isLimitNotify());
        assertFalse(screenSide.pointParams.isLimitExceed());
    }
}
