/*
 * Computes date ranges for the fixed reporting periods, from today up to the current year, either
 * as a Date pair or as a text condition on a date column. Each period builder takes a fresh
 * calendar from getCalendar, moves it to the period's first and last day, and widens those to the
 * start and end of the day. createCondition then turns the pair into millisecond bounds.
 * getDateByType and getPairDateByType map the STAT_ codes to the same builders, so both forms of a
 * code come from one method. A calendar stored through setCalendarForTest replaces the clock for
 * every later call.
 */
package ru.torteza.pay.util;

import android.support.v4.util.Pair;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimeCondition {

    /**
     * Period codes taken by getDateByType and getPairDateByType; the numbering runs from 0 to 6.
     */
    public static final int STAT_TODAY = 0;
    public static final int STAT_YESTERDAY = 1;
    public static final int STAT_CURRENT_WEEK = 2;
    public static final int STAT_LAST_WEEK = 3;
    public static final int STAT_CURRENT_MONTH = 4;
    public static final int STAT_LAST_MONTH = 5;
    public static final int STAT_CURRENT_YEAR = 6;

    // Fixed calendar used instead of the current date when set
    private static Calendar calendarForTest = null;

    private TimeCondition() {}

    /**
     * Today from 00:00:00.000 to 23:59:59.999, with both ends taken from the same calendar day.
     */
    private static Pair<Date, Date> getTodayBeginPair() {
        Calendar c = getCalendar();
        Date dateBegin = getStartOfDay(c);
        Date dateEnd = getEndOfDay(c);
        return new Pair<Date, Date>(dateBegin, dateEnd);
    }

    private static String getTodayBegin() {
        return createCondition(getTodayBeginPair());
    }

    private static Pair<Date, Date> getYesterdayPeriodPair() {
        Calendar c = getCalendar();
        // Going back one day rolls over the month and the year, so on the first of March the range
        // falls on the last day of February.
        c.add(Calendar.DATE, -1);

        Date dateBegin = getStartOfDay(c);
        Date dateEnd = getEndOfDay(c);
        return new Pair<Date, Date>(dateBegin, dateEnd);
    }

    private static String getYesterdayPeriod() {
        return createCondition(getYesterdayPeriodPair());
    }

    private static Pair<Date, Date> getWeekBeginPair() {
        Calendar c = getCalendar();

        // The end is taken before c is moved back on the next line, so the range runs from the
        // week's first day to the end of today.
        Date dateEnd = getEndOfDay(c);
        // The offset steps back by the days elapsed since the first weekday. With Monday first (2)
        // and a Thursday (5) it adds -3. The first day comes from the default locale.
        c.add(Calendar.DAY_OF_WEEK, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
        // In the default path c is already at midnight, so its time serves as the start of that
        // first day.
        return new Pair<Date, Date>(c.getTime(), dateEnd);
    }

    private static String getWeekBegin() {
        return createCondition(getWeekBeginPair());
    }

    private static Pair<Date, Date> getLastWeekPeriodPair() {
        Calendar c = getCalendar();
        // Stepping back seven days first lands inside last week, then the same offset as in
        // getWeekBeginPair moves to its first day, and adding 6 reaches its last day. With Monday
        // first and a Thursday: back 7 to last Thursday, back 3 to last Monday, forward 6 to last
        // Sunday.
        c.add(Calendar.DATE, -7);
        c.add(Calendar.DAY_OF_WEEK, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
        Date dateBegin = getStartOfDay(c);
        c.add(Calendar.DAY_OF_WEEK, 6);
        Date dateEnd = getEndOfDay(c);
        return new Pair<Date, Date>(dateBegin, dateEnd);
    }

    private static String getLastWeekPeriod() {
        return createCondition(getLastWeekPeriodPair());
    }

    private static Pair<Date, Date> getMonthBeginPair() {
        Calendar c = getCalendar();

        Date dateEnd = getEndOfDay(c);
        // Only year, month and day change here; the time fields stay until getStartOfDay clears
        // them, and the end was already captured from today.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        return new Pair<Date, Date>(getStartOfDay(c), dateEnd);
    }

    private static String getMonthBegin() {
        return createCondition(getMonthBeginPair());
    }

    private static Pair<Date, Date> getLastMonthPeriodPair() {
        Calendar c = getCalendar();

        // Subtracting a month clamps the day to the shorter month, e.g. 31 March becomes 28 or 29
        // February, which keeps c inside last month before its first and last days are set.
        c.add(Calendar.MONTH, -1);

        c.set(Calendar.DATE, c.getActualMinimum(Calendar.DATE));
        Date dateBegin = getStartOfDay(c);

        // getActualMaximum follows the month's length of 28 to 31 days, so the end is that month's
        // last day at 23:59:59.999.
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
        Date dateEnd = getEndOfDay(c);

        return new Pair<Date, Date>(dateBegin, dateEnd);
    }

    private static String getLastMonthPeriod() {
        return createCondition(getLastMonthPeriodPair());
    }

    private static Pair<Date, Date> getYearBeginPair() {
        Calendar c = getCalendar();

        Date dateEnd = getEndOfDay(c);
        // Month 0 is January, so this is the first day of the current year.
        c.set(c.get(Calendar.YEAR), 0, 1);
        return new Pair<Date, Date>(getStartOfDay(c), dateEnd);
    }

    private static String getYearBegin() {
        return createCondition(getYearBeginPair());
    }

    /**
     * Builds date >= 'B' and date < 'E', where B and E are epoch milliseconds in single quotes;
     * the lower bound is inclusive and the upper bound exclusive.
     */
    private static String createCondition(long begin, long end) {
        StringBuilder sb = new StringBuilder();
        sb.append("date").append(" >= ").append("'").append(begin).append("'");
        sb.append(" and ");
        sb.append("date").append(" < ").append("'").append(end).append("'");
        return sb.toString();
    }

    private static String createCondition(Pair<Date, Date> datePair) {
        // first becomes the lower bound and second the upper bound.
        return createCondition(datePair.first.getTime(), datePair.second.getTime());
    }

    public static String getDateByType(int type) {
        String condition = "";
        switch (type) {
            case STAT_TODAY:
                condition = getTodayBegin();
                break;
            case STAT_YESTERDAY:
                condition = getYesterdayPeriod();
                break;
            case STAT_CURRENT_WEEK:
                condition = getWeekBegin();
                break;
            case STAT_LAST_WEEK:
                condition = getLastWeekPeriod();
                break;
            case STAT_CURRENT_MONTH:
                condition = getMonthBegin();
                break;
            case STAT_LAST_MONTH:
                condition = getLastMonthPeriod();
                break;
            case STAT_CURRENT_YEAR:
                condition = getYearBegin();
                break;
            // An unknown code gives today's range rather than an empty condition.
            default:
                condition = getTodayBegin();
                break;
        }
        return condition;
    }

    /**
     * Same code-to-period mapping as getDateByType, returning the Date bounds instead of text.
     */
    public static Pair<Date, Date>  getPairDateByType(int type) {
        Pair<Date, Date> pair;
        switch (type) {
            case STAT_TODAY:
                pair = getTodayBeginPair();
                break;
            case STAT_YESTERDAY:
                pair = getYesterdayPeriodPair();
                break;
            case STAT_CURRENT_WEEK:
                pair = getWeekBeginPair();
                break;
            case STAT_LAST_WEEK:
                pair = getLastWeekPeriodPair();
                break;
            case STAT_CURRENT_MONTH:
                pair = getMonthBeginPair();
                break;
            case STAT_LAST_MONTH:
                pair = getLastMonthPeriodPair();
                break;
            case STAT_CURRENT_YEAR:
                pair = getYearBeginPair();
                break;
            // As in getDateByType, an unknown code falls back to today.
            default:
                pair = getTodayBeginPair();
                break;
        }
        return pair;
    }

    /**
     * A copy of the test calendar is returned, without being truncated to midnight.
     */
    private static Calendar getCalendar() {
        Calendar c;

        // If the calendarForTest is set
        if (calendarForTest != null)
            c = (Calendar)calendarForTest.clone();
        else {
            // Without a test calendar this is today at midnight in the default time zone and
            // locale. Either branch hands out a new instance, so each builder can move it without
            // affecting the next call.
            c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return c;
    }


    /* For test purpose */
    public static void setCalendarForTest(Calendar calendar) {
        // Stores a copy, so later changes to the caller's calendar have no effect; every period
        // builder then starts from this copy instead of the current date.
        calendarForTest = (Calendar)calendar.clone();
    }

    /**
     * Midnight of the given date in the default time zone; unlike the period builders, it does not
     * consult the test calendar.
     */
    public static Calendar getCalendarBeginningDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static long getDateLongFromDatePicker(DatePicker dp) {

        int day = dp.getDayOfMonth();
        int month = dp.getMonth();
        int year =  dp.getYear();

        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set, so the result keeps the current time of day.
        // DatePicker months are 0-based like Calendar's.
        calendar.set(year, month, day);

        return calendar.getTime().getTime();
    }

    public static long getDateLong(int year, int monthOfYear, int dayOfMonth) {

        Calendar calendar = Calendar.getInstance();
        // The fields are set one by one on a calendar at the current moment, so the time of day is
        // kept; monthOfYear is 0-based.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        return calendar.getTime().getTime();
    }

    private static Date getStartOfDay(Calendar calendar) {
        // Works on a clone, so the caller's calendar keeps its fields.
        Calendar nCalendar = (Calendar)calendar.clone();
        nCalendar.set(Calendar.HOUR_OF_DAY, 0);
        nCalendar.set(Calendar.MINUTE, 0);
        nCalendar.set(Calendar.SECOND, 0);
        nCalendar.set(Calendar.MILLISECOND, 0);
        return nCalendar.getTime();
    }

    private static Date getEndOfDay(Calendar calendar) {
        // Last millisecond of the calendar's day, also computed on a clone.
        Calendar nCalendar = (Calendar)calendar.clone();
        nCalendar.set(Calendar.HOUR_OF_DAY, 23);
        nCalendar.set(Calendar.MINUTE, 59);
        nCalendar.set(Calendar.SECOND, 59);
        nCalendar.set(Calendar.MILLISECOND, 999);
        return nCalendar.getTime();
    }
}
