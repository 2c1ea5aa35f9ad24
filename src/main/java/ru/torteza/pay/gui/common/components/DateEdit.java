/*
 * A read-only text field that shows a date and, when tapped, opens a platform date picker dialog.
 * The dialog can be limited by optional minimum and maximum dates. Callers set it up through one
 * of the public init overloads, which store the current date, the bounds and the format pattern,
 * then redraw the text. The inner click listener builds the dialog from that shared state. The
 * inner date listener writes the chosen date back into currentDate, notifies the registered
 * listener and refreshes the text. Without setup it shows today in the dd-MM-yyyy pattern, and the
 * picker has no bounds.
 */
package ru.torteza.pay.gui.common.components;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateEdit extends AppCompatEditText {
    private static final String DATE_FORMAT = "dd-MM-yyyy";

    private static final long DAYS = 15;
    /**
     * Fifteen days in milliseconds: 15 * 24 * 60 * 60 * 1000 = 1,296,000,000. DAYS is a long, so
     * the product is computed in long arithmetic.
     */
    private static final long MIN_CALENDAR_VIEW_SHOW_PERIOD = DAYS * 24 * 60 * 60 * 1000;
    private DateSelectListener listener;

    public interface DateSelectListener {
        void onDateSet(long millis);
    }

    private String format;

    private Date maxDate;
    private Date minDate;
    private Date currentDate = new Date();

    public DateEdit(Context context) {
        super(context);
        init();
    }

    public DateEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Removing the key listener and focus stops the text from being typed into, so a tap reaches
     * the click listener instead. When this is called from a constructor, format is still null, so
     * the default pattern is used.
     */
    private void init() {
        setOnClickListener(new LocalChangeListener());
        setKeyListener(null);
        setFocusable(false);
        DateFormat format = new SimpleDateFormat(this.format==null?DATE_FORMAT:this.format, Locale.getDefault());
        setText(format.format(currentDate));
    }

    public void init(Date currentDate, Date minDate, Date maxDate, String format) {
        this.currentDate = currentDate;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.format = format;
        init();
    }

    public void setDateSelectListener(DateSelectListener entry) {
      listener = entry;
    }

    /**
     * Bounds are day offsets from currentDate: offsets -30 and 0 give a minimum 30 days earlier
     * and a maximum equal to currentDate. The calendar is reset to currentDate before the second
     * add, so the offsets don't add up.
     */
    public void init(Date currentDate, int minDateDayOffset, int maxDateDayOffset, String format) {
        this.currentDate = currentDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.DATE, minDateDayOffset);
        minDate = calendar.getTime();
        calendar.setTime(currentDate);
        calendar.add(Calendar.DATE, maxDateDayOffset);
        maxDate = calendar.getTime();
        this.format = format;
        init();
    }

    private final class LocalChangeListener implements OnClickListener {
        public void onClick(View v) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            // The dialog opens at currentDate, so a later tap starts from the last chosen date.
            DatePickerDialog dialog = new DatePickerDialog(getContext(),
                    new LocalDateListener(), calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Hide the calendar view when the allowed range is short
            if (minDate != null && maxDate != null
                    && (maxDate.getTime() - minDate.getTime()) < MIN_CALENDAR_VIEW_SHOW_PERIOD)
                dialog.getDatePicker().setCalendarViewShown(false);
            // Each bound is applied only when it is set; a null bound leaves that side of the
            // picker open.
            if (minDate != null)
                dialog.getDatePicker().setMinDate(minDate.getTime());
            if (maxDate != null)
                dialog.getDatePicker().setMaxDate(maxDate.getTime());
            dialog.show();
        }

    }

    private final class LocalDateListener implements DatePickerDialog.OnDateSetListener {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.getInstance starts at the present moment, so set(year, month, day) keeps
            // the current time of day. The month is zero-based on both the picker and Calendar.
            calendar.set(year, monthOfYear, dayOfMonth);
            currentDate = calendar.getTime();
            // The listener gets the new time in milliseconds before the text is refreshed.
            if (listener != null)
              listener.onDateSet(calendar.getTime().getTime());
            DateFormat format = new SimpleDateFormat(DateEdit.this.format==null?DATE_FORMAT:DateEdit.this.format, Locale.getDefault());
            setText(format.format(currentDate));
        }
    }

    public Date getMinDate() {
        return minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public Date getCurrentDate() {
        return currentDate;
    }
}
