/*
 * Checks that the balance widget fills in the available balance, overdraft and limit indicator
 * after login, and that it refreshes them both from its update button and from the repeating alarm
 * it schedules. A server is started once for the class and stopped after it. The test logs in
 * first, then drives the widget through Robolectric's shadow widget host and alarm manager,
 * waiting after each refresh.
 */
package ru.torteza.apps;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.Terminal;

import stubs.server.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The balance widget placed on the home screen asks the stand-in server's balance through its own
 * connector, on its update button and on its alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceWidgetTest {
    private static PayServer server;

    @BeforeClass
    public static void up() {
        server = Terminal.server();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Test
    public void buttonAndAlarmShowTheBalance() throws Exception {
        Terminal.login();
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(context));
        int id = home.createWidget(BalanceWidget.class, R.layout.widget_balance_info);
        // A one-element array lets the await lambdas read the view even after it is replaced by
        // the rotated one, since a captured local must stay effectively final.
        final View[] widget = {home.getViewFor(id)};
        Terminal.await(widget[0], () -> "50,000.00".equals(text(widget[0], R.id.balance_available)));
        assertEquals("10,000.00", text(widget[0], R.id.balance_overdraft));
        assertEquals(R.drawable.bullet_green,
                shadowOf(((ImageView) widget[0].findViewById(R.id.balance_limit_image)).getDrawable()).getCreatedFromResId());

        // The host redraws the widget from its last views (as after a rotation); the button still asks.
        home.reconstructWidgetViewAsIfPhoneWasRotated(id);
        widget[0] = home.getViewFor(id);
        ((TextView) widget[0].findViewById(R.id.balance_available)).setText("");
        assertTrue(widget[0].findViewById(R.id.updateMoney).performClick());
        Terminal.await(widget[0], () -> "50,000.00".equals(text(widget[0], R.id.balance_available)));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // Five minutes, that is 5 * 60 * 1000 = 300000 milliseconds between repeats, on wall-clock
        // time without waking the device.
        assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
        ((TextView) widget[0].findViewById(R.id.balance_available)).setText("");
        // Sending the alarm's PendingIntent triggers the same refresh the scheduled alarm would.
        alarm.operation.send();
        Terminal.await(widget[0], () -> "50,000.00".equals(text(widget[0], R.id.balance_available)));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
