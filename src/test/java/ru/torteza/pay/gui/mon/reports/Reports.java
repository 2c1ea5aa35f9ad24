package ru.torteza.pay.gui.mon.reports;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import ru.torteza.pay.gui.mon.Mon;

/**
 * Steps shared by the monitoring report tests.
 */
final class Reports {

    private Reports() {
    }

    /** Picks today plus the given days in the date field's picker. */
    static void pickDate(Activity activity, int dateEditId, int days) {
        activity.findViewById(dateEditId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Mon.idle();
    }
}
