/*
 * Fixes TimeCondition's clock to a Sunday noon through setCalendarForTest and checks that the
 * current and last week periods both run from Monday to Sunday. clearTestCalendar sets the private
 * calendarForTest field back to null by reflection after each test, so later tests see the real
 * clock.
 */
package ru.torteza.pay.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.util.Pair;

/**
 * Week periods of the reports, asked on a Sunday with Monday as the first weekday.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeConditionTest {

    @After
    public void clearTestCalendar() throws Exception {
        Field field = TimeCondition.class.getDeclaredField("calendarForTest");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void sundayBelongsToTheWeekFromMonday() {
        Calendar sunday = Calendar.getInstance();
        // Monday as first weekday makes the Sunday end its week rather than start one. The current
        // week is then the six days before plus the Sunday itself, and the last week is the seven
        // days before that.
        sunday.setFirstDayOfWeek(Calendar.MONDAY);
        sunday.set(2026, Calendar.DECEMBER, 20, 12, 0, 0);
        TimeCondition.setCalendarForTest(sunday);

        assertEquals("14.12 - 20.12", days(TimeCondition.getPairDateByType(TimeCondition.STAT_CURRENT_WEEK)));
        assertEquals("07.12 - 13.12", days(TimeCondition.getPairDateByType(TimeCondition.STAT_LAST_WEEK)));
    }

    /**
     * Only day and month are formatted, so the times of day held in the pair do not affect the
     * comparison.
     */
    private static String days(Pair<Date, Date> period) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM");
        return format.format(period.first) + " - " + format.format(period.second);
    }
}
