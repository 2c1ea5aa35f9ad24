/*
 * Picks the parameter controller subclass for a report screen from the report type. It reads the
 * type from the opening arguments and, only when those are null, from the saved state. The chosen
 * controller then builds or restores its own model from the same two bundles.
 */
package ru.torteza.pay.gui.mon.reports.requestParams.controllers;

import android.os.Bundle;

import ru.torteza.pay.gui.mon.reports.listmenu.ReportsMonListFragment;
import ru.torteza.pay.gui.mon.reports.requestParams.IRequestParamsView;

public class RequestParamsControllerFactory {
    private RequestParamsControllerFactory() {
    }

    public static IBaseRequestParamsController createController(IRequestParamsView view, Bundle args, Bundle savedInstanceState) {
        IBaseRequestParamsController baseRequestParamsController;
        switch (getReportType(savedInstanceState, args)) {
            case ReportsMonListFragment.TRANSACTION_LIST:
                baseRequestParamsController = new PaymentParamsController(view, args, savedInstanceState);
                break;
            case ReportsMonListFragment.ACCOUNT_FLOW:
                baseRequestParamsController = new AccountFlowParamsController(view, args, savedInstanceState);
                break;
            default:
                baseRequestParamsController = new DellerFeeParamsController(view, args, savedInstanceState);
                break;
        }
        return baseRequestParamsController;
    }

    private static int getReportType(Bundle savedInstanceState, Bundle args) {
        // Stays 0 when neither bundle supplies a type. Any value that matches neither named case,
        // including 0 unless one of those constants equals it, gets the dealer-fee controller.
        int reportType = 0;
        if (args != null) {
            reportType = args.getInt("report-type", 0);
        } else if (savedInstanceState != null) {
            reportType = savedInstanceState.getInt("report-type");
        }
        return reportType;
    }
}
