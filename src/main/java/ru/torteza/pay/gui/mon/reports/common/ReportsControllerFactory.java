/*
 * Chooses the report controller from the "report-type" integer: the transaction list, the account
 * flow, or dealer fee for every other value. A missing type reads as 0. Since each controller's
 * constructor may start loading, creating the controller can already begin work.
 */
package ru.torteza.pay.gui.mon.reports.common;

import android.os.Bundle;

import ru.torteza.pay.gui.mon.reports.account.flow.AccountFlowReportController;
import ru.torteza.pay.gui.mon.reports.dealer.fee.DealerFeeReportController;
import ru.torteza.pay.gui.mon.reports.listmenu.ReportsMonListFragment;
import ru.torteza.pay.gui.mon.reports.transactions.PaymentsMonReportController;

public class ReportsControllerFactory {

    private ReportsControllerFactory() {
    }

    public static ICommonReportsController createController(ICommonReportsView view, Bundle args,
                                                           Bundle savedInstanceState) {
        ICommonReportsController controller;
        // Any value other than the two named constants, including 0 from a missing key, gets the
        // dealer-fee controller.
        switch (getReportType(savedInstanceState, args)) {
            case ReportsMonListFragment.TRANSACTION_LIST:
                controller = new PaymentsMonReportController(view, args, savedInstanceState);
                break;
            case ReportsMonListFragment.ACCOUNT_FLOW:
                controller = new AccountFlowReportController(view, args, savedInstanceState);
                break;
            default:
                controller = new DealerFeeReportController(view, args, savedInstanceState);
                break;
        }
        return controller;
    }

    /**
     * Arguments take precedence, and savedInstanceState is read only when there are no arguments.
     * Whichever bundle is used, an absent key gives 0.
     */
    private static int getReportType(Bundle savedInstanceState, Bundle args) {
        int type = 0;
        if (args != null) {
            type = args.getInt("report-type", 0);
        } else if (savedInstanceState != null) {
            type = savedInstanceState.getInt("report-type");
        }
        return type;
    }
}
