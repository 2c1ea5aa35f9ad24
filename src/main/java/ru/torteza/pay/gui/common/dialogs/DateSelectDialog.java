/*
 * A dialog with a date picker for choosing a day from tomorrow up to 60 days ahead, reporting the
 * choice to a DateSelectListener in milliseconds. The constructor records the starting date.
 * onCreate builds the view and wires the picker so each change overwrites newDate through
 * TimeCondition.getDateLong. show attaches the OK handler, which passes newDate to the listener
 * and cancels the dialog.
 */
package ru.torteza.pay.gui.common.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.TimeCondition;

public class DateSelectDialog extends AlertDialog {
    public interface DateSelectListener {
        void onDateSelect (long milliseconds);
    }

    private BaseFragmentActivity activity;
    /**
     * These bounds are fixed when the dialog is created.
     */
    private final long TODAY = (new Date()).getTime();
    /**
     * One day in milliseconds is 86,400,000, which fits in int arithmetic.
     */
    private final long TOMORROW = TODAY + 1000 * 60 * 60 * 24;
    /**
     * Sixty days is 5,184,000,000 ms, beyond the int range, so the 1000L literal forces long
     * arithmetic.
     */
    private final long MAX_PERIOD = TODAY + 1000L * 60 * 60 * 24 * 60;

    private long newDate;

    private DateSelectListener listener;

    public DateSelectDialog(Date date, BaseFragmentActivity activity, DateSelectListener listener) {
        super(activity);
        this.activity = activity;
        // The picker starts at this passed-in date, and if the user never changes it, OK reports
        // this date.
        this.newDate = date.getTime();
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.date_select_layout, null);
        DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_select_picker);

        setTitle(activity.getString(R.string.transfer_retrieve));
        setView(dialogView);
        setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
        // Title, view and buttons are set before super.onCreate, which builds the alert layout
        // from them.
        super.onCreate(savedInstanceState);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(newDate);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener(){

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                newDate = TimeCondition.getDateLong(year, monthOfYear, dayOfMonth);
            }
        });

        // The bounds are applied after init and limit the choice to the range from TOMORROW to
        // MAX_PERIOD.
        datePicker.setMinDate(TOMORROW);
        datePicker.setMaxDate(MAX_PERIOD);
    }

    @Override
    public void show() {
        // The button exists only once the dialog is shown, so its click handler is replaced here,
        // taking over from the null listener passed in onCreate.
        super.show();
        Button positiveBtn = getButton(AlertDialog.BUTTON_POSITIVE);
        positiveBtn.setOnClickListener(new PositiveClick());
    }

    private class PositiveClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (listener != null) listener.onDateSelect(newDate);

            cancel();
        }
    }
}
