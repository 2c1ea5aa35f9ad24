/*
 * Runs a home-screen widget that shows an account balance and overdraft fetched from the server,
 * refreshed on a five-minute repeating alarm and when the refresh button is tapped. Adding the
 * first instance schedules the alarm and removing the last cancels it. Both the alarm and the
 * button send broadcasts back to this provider, and onReceive turns each one into a BalanceTask
 * covering every widget id of this provider. The task's listener shows a progress indicator while
 * the task runs, then redraws each widget with the balance, or with dashes when there is none. One
 * Connector is built lazily and reused by later tasks on the same provider instance.
 */
package ru.torteza.apps;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.text.MessageFormat;
import java.util.Calendar;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.balance.BalanceTask;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.srv.retrofit.connector.HttpRetrofitConnector;
import ru.torteza.pay.tasks.UniversalTaskListener;
import ru.torteza.pay.util.Utils;

import slat.model.Balance;

public class BalanceWidget extends AppWidgetProvider {

    /**
     * setClick puts this action on the button's broadcast, and onReceive starts a balance fetch
     * when it sees it.
     */
    public static final String UPDATE_MONEY_CLICK = "ActionUpdateMoneyOnClick";

    /**
     * onOffTimer puts this action on the alarm broadcast, and onReceive handles it exactly like a
     * click.
     */
    public static final String UPDATE_MONEY_TIMER = "ActionUpdateMoneyTimer";

    /**
     * START and STOP are the only arguments onOffTimer acts on, scheduling or cancelling the
     * alarm.
     */
    public static final String START = "start";

    public static final String STOP = "stop";

    /**
     * Repeat interval of the alarm in milliseconds: 5 * 60 * 1000 = 300000, which is five minutes.
     */
    private static final long TIME = 5 * 60 * 1000;

    /**
     * Created on first use by onUpdate, onReceive or onOffTimer(START) and shared by every
     * BalanceTask this instance starts; stays null if createConnector fails.
     */
    private Connector connector;

    public void onEnabled(Context context) {
        // Runs when the first instance is added, scheduling the repeating alarm, whose first
        // trigger is the current time, so a fetch follows at once.
        onOffTimer(context, START);
        super.onEnabled(context);
    }

    public void onDisabled(Context context) {
        // Cancellation matches the scheduled alarm because onOffTimer builds the same component,
        // action and request code both times.
        onOffTimer(context, STOP);
        super.onDisabled(context);
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetIds[]) {
        // Pushes the bare layout with the click attached first, so the button works before the
        // fetch finishes.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_balance_info);
        setClick(context, remoteViews);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        if (connector == null) {
            connector = createConnector(context);
        }
        // Fetches the balance only for the ids passed to this update.
        final BalanceTask balanceTask = new BalanceTask(connector,
                new LocalBalanceTaskListener(context, appWidgetManager, appWidgetIds));
        balanceTask.execute();
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public void onReceive(Context context, Intent intent) {
        if (connector == null) {
            connector = createConnector(context);
        }
        // The click and timer broadcasts carry no widget id, so every instance of this provider is
        // looked up and refreshed together.
        ComponentName widget = new ComponentName(context.getPackageName(), getClass().getName());
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int widgetsId[] = manager.getAppWidgetIds(widget);
        final String action = intent.getAction();
        Logger.i("Action: " + intent.getAction());
        // Other actions, including the standard widget ones, go only to super.onReceive, which
        // dispatches them to onUpdate, onEnabled and onDisabled.
        if (UPDATE_MONEY_CLICK.equals(action) || UPDATE_MONEY_TIMER.equals(action)) {
            final BalanceTask balanceTask = new BalanceTask(connector, new LocalBalanceTaskListener(context, manager, widgetsId));
            balanceTask.execute();
        }
        super.onReceive(context, intent);
    }

    /**
     * Rebuilds the whole widget for one id, from a Balance or, when given null, in the empty
     * state.
     */
    public void updateWidget(Balance balance, Context context, AppWidgetManager appWidgetManager, int appWidgetID) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_balance_info);
        Calendar c = Calendar.getInstance();
        if (balance != null) {
            // State 0, 1 and 2 pick a green, yellow or red marker; any other value sets no image
            // in this RemoteViews but still makes the marker visible.
            if (balance.getState() == 0) {
                views.setImageViewResource(R.id.balance_limit_image, R.drawable.bullet_green);
            } else if (balance.getState() == 1) {
                views.setImageViewResource(R.id.balance_limit_image, R.drawable.bullet_yellow);
            } else if (balance.getState() == 2) {
                views.setImageViewResource(R.id.balance_limit_image, R.drawable.bullet_red);
            }
            views.setViewVisibility(R.id.balance_limit_image, View.VISIBLE);
            // The string resource is a MessageFormat pattern, filled with the current time as the
            // moment of this update.
            views.setTextViewText(R.id.update_money_time, MessageFormat.format(context.getString(R.string.payments_detail_updated), c.getTime()));
            // Amounts pass through format, so a stored 12345 is shown as 123.45 in the resource's
            // pattern.
            views.setTextViewText(R.id.balance_available, format(context, R.string.number_currency_sum_format, balance.getBalance()));
            views.setTextViewText(R.id.balance_overdraft, format(context, R.string.number_currency_sum_format, balance.getOverdraft()));
            views.setTextViewText(R.id.title_available, context.getString(R.string.balance_available));
            views.setTextViewText(R.id.title_overdraft, context.getString(R.string.overdraft));
        } else {
            // Hides the marker and shows "-" for both amounts, while the time line still records
            // when this attempt happened.
            views.setViewVisibility(R.id.balance_limit_image, View.INVISIBLE);
            views.setTextViewText(R.id.update_money_time, MessageFormat.format(context.getString(R.string.payments_detail_updated), c.getTime()));
            views.setTextViewText(R.id.balance_available, "-");
            views.setTextViewText(R.id.balance_overdraft, "-");
            views.setTextViewText(R.id.title_available, context.getString(R.string.balance_available));
            views.setTextViewText(R.id.title_overdraft, context.getString(R.string.overdraft));
            Logger.e("Balance is null");
        }
        setClick(context, views);
        appWidgetManager.updateAppWidget(appWidgetID, views);
    }

    /**
     * Every full update replaces the widget's views, so each one carries the button's click.
     */
    private static void setClick(Context context, RemoteViews views) {
        Intent intent = new Intent(context, BalanceWidget.class);
        intent.setAction(UPDATE_MONEY_CLICK);
        // Request code 0 with the same component and action yields a matching PendingIntent on
        // every call, so repeated calls reuse one click target.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.updateMoney, pIntent);
    }

    /**
     * Swaps the refresh button for the progress indicator when show is true and back otherwise,
     * applying one RemoteViews to every given id.
     */
    public void showProgress(boolean show, Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_balance_info);
        if (show) {
            views.setViewVisibility(R.id.update_money_progress, View.VISIBLE);
            views.setViewVisibility(R.id.updateMoney, View.GONE);

        } else {
            views.setViewVisibility(R.id.update_money_progress, View.GONE);
            views.setViewVisibility(R.id.updateMoney, View.VISIBLE);
        }
        setClick(context, views);
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

    }

    /**
     * Does nothing for an action other than START or STOP, or when no AlarmManager is available.
     */
    private void onOffTimer(Context context, String action) {
        Intent intent = new Intent(context, BalanceWidget.class);
        intent.setAction(UPDATE_MONEY_TIMER);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (aManager != null) {
            if (action.equals(START)) {
                // Builds a fresh connector even if one already exists.
                connector = createConnector(context);
                // RTC uses wall-clock time and does not wake the device; the alarm fires now and
                // then every TIME milliseconds.
                aManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), TIME, pIntent);
            } else if (action.equals(STOP)) {
                aManager.cancel(pIntent);
            }
        }
    }

    /**
     * Builds the HTTP connector from the app's server id, the device hardware id and the installed
     * version name. The application context must be a BaseApplication; any exception, such as a
     * failed cast or missing package info, is logged and gives null.
     */
    private static Connector createConnector(Context context) {
        try {
            String appVersion;
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            BaseApplication app = (BaseApplication) context.getApplicationContext();
            return new HttpRetrofitConnector(new LocalHttpConnectorListener(), app, app.getServerId(),
                    Utils.getHardwareId(context), appVersion);
        } catch (Exception e) {
            Logger.e("Connector error", e);
        }
        return null;
    }

    public static String format(Context context, int id, long money) {
        // Dividing by the double 100. keeps the fraction: 12345 becomes 123.45 before the resource
        // pattern formats it.
        return MessageFormat.format(context.getString(id), money / 100.);
    }

    /**
     * Supplies the connector callbacks: balance lock codes are ignored and the reference max
     * version is reported as 0.
     */
    private static class LocalHttpConnectorListener implements Connector.HttpConnectorListener {

        @Override
        public void handleBalanceLock(int code) {
        }

        @Override
        public long getReferencesMaxVersion() {
            return 0;
        }
    }

    /**
     * Non-static so it can call the provider's showProgress and updateWidget; each BalanceTask
     * gets its own listener holding the ids it redraws.
     */
    private class LocalBalanceTaskListener implements UniversalTaskListener<Balance> {

        private AppWidgetManager appWidgetManager;

        private int[] appWidgetIds;

        private Context context;

        public LocalBalanceTaskListener(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            this.context = context;
            this.appWidgetIds = appWidgetIds;
            this.appWidgetManager = appWidgetManager;
        }

        @Override
        public void onStart() {
            // Hides the refresh button behind the progress indicator while the task runs.
            showProgress(true, context, appWidgetManager, appWidgetIds);
        }

        @Override
        public void onResult(Balance balance) {
            // Restores the button first, then draws the balance into each id.
            showProgress(false, context, appWidgetManager, appWidgetIds);
            for (int appWidgetID : appWidgetIds) {
                updateWidget(balance, context, appWidgetManager, appWidgetID);
            }
        }

        @Override
        public void onError(Exception ex) {
            // Any exception is drawn as the empty, dashed state.
            showProgress(false, context, appWidgetManager, appWidgetIds);
            for (int appWidgetID : appWidgetIds) {
                updateWidget(null, context, appWidgetManager, appWidgetID);
            }
        }

        @Override
        public void onError(int id) {
            // An error code also redraws each widget empty, and the button is restored afterwards.
            for (int appWidgetID : appWidgetIds) {
                updateWidget(null, context, appWidgetManager, appWidgetID);
            }
            showProgress(false, context, appWidgetManager, appWidgetIds);
        }

    }
}
