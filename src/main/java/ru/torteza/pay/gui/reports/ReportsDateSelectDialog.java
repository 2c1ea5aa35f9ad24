/*
 * Dialog with two date pickers for choosing a custom report range. onCreate builds the layout and
 * buttons, and show() attaches the positive handler. PositiveClick turns the picked days into a
 * start Date and an end Date at 23:59:59 of the end day, then passes them to
 * DateSelectListener.select. Cancel calls DateSelectListener.close instead. Both pickers are
 * capped at the current moment, so future days cannot be chosen.
 */
package ru.torteza.pay.gui.reports;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.TimeCondition;

public class ReportsDateSelectDialog extends AlertDialog {

    private DatePicker datePickerEnd;
    private DatePicker datePickerStart;
    private BaseFragmentActivity activity;
    private DateSelectListener listener;

    /**
     * Builds a timestamp from the picker's year, month and day. The Calendar starts from now, so
     * the time of day is the current one, not midnight.
     */
    public static long getDateFromDatePicker(DatePicker datePicker) {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();


        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        return calendar.getTime().getTime();
    }

    public ReportsDateSelectDialog(BaseFragmentActivity activity, DateSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_reports_date_select, null);
        datePickerStart = (DatePicker) layout.findViewById(R.id.date_start);
        datePickerEnd = (DatePicker) layout.findViewById(R.id.date_end);
        setTitle(activity.getString(R.string.reports_date_select_dialog));
        // The view and buttons are set before super.onCreate because AlertDialog installs its
        // content during onCreate.
        setView(layout);
        setCanceledOnTouchOutside(false);
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            listener.close();
        }
        });
        // the positive button listener is set in show() so the dialog is not dismissed automatically
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
        super.onCreate(savedInstanceState);
        // Read once here and used as the max date for both pickers, which disables every day after
        // today.
        long currentTime = new Date().getTime();

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        // Both pickers open on today.
        datePickerStart.init(year, month, dayOfMonth, null);
        datePickerStart.setMaxDate(currentTime);
        datePickerEnd.init(year, month, dayOfMonth, null);
        datePickerEnd.setMaxDate(currentTime);
    }

    @Override
    public void show() {
        super.show();
        // The button exists only after super.show() has built the dialog. Replacing its click
        // listener skips the automatic dismiss, so PositiveClick has to close the dialog itself.
        Button positiveBtn = getButton(BUTTON_POSITIVE);
        positiveBtn.setOnClickListener(new ReportsDateSelectDialog.PositiveClick());
    }

    private class PositiveClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Date start = new Date(getDateFromDatePicker(datePickerStart));
            Date end = new Date(getDateFromDatePicker(datePickerEnd));
            Logger.i("Start = " + TimeCondition.getCalendarBeginningDay(start) + "; end = " + end);
            // Both ends start from TimeCondition.getCalendarBeginningDay. The end then has hour,
            // minute and second set to 23, 59 and 59, so it reaches the last second of its day;
            // milliseconds stay as that call left them.
            Calendar startC = TimeCondition.getCalendarBeginningDay(start);
            Calendar endC = TimeCondition.getCalendarBeginningDay(end);
            endC.set(Calendar.HOUR_OF_DAY, 23);
            endC.set(Calendar.MINUTE, 59);
            endC.set(Calendar.SECOND, 59);
            listener.select(startC.getTime(), endC.getTime());
            // Closes the dialog after select has run; the listener's close() is reserved for the
            // Cancel button.
            ReportsDateSelectDialog.this.cancel();
        }
    }

    /**
     * Implemented by ReportsMainController: select receives the chosen range, and close reports
     * that the user backed out without choosing one.
     */
    public interface DateSelectListener {
        void select(Date start, Date end);
        void close();
    }
}
