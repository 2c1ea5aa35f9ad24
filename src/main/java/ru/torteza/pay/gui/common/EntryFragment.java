/*
 * Inflates one of two entry screens and wires each of its buttons to open another screen with a
 * new root fragment. The "entry" argument picks the layout, and any button the layout lacks is
 * skipped. Each click goes through ButtonClickListener, which reapplies the locale and font scale,
 * refreshes the balance-limit indicator in the host activity and opens the target; a click that
 * opens the payment menu is refused when the limit is exceeded. onResume refreshes the same
 * indicator. The host must be a BaseFragmentActivity, because onCreateView casts to it and the
 * listener depends on that reference.
 */
package ru.torteza.pay.gui.common;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import javax.inject.Inject;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.PointParams;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.balance.BalanceActivity;
import ru.torteza.pay.gui.balance.BalanceFragment;
import ru.torteza.pay.gui.common.preferences.Preferences;
import ru.torteza.pay.gui.common.preferences.PreferencesFragment;
import ru.torteza.pay.gui.encashment.EncashmentActivity;
import ru.torteza.pay.gui.encashment.EncashmentFragment;
import ru.torteza.pay.gui.menu.MenuActivity;
import ru.torteza.pay.gui.menu.RootMenuFragment;
import ru.torteza.pay.gui.mon.collections.CollectionListMainActivity;
import ru.torteza.pay.gui.mon.collections.CollectionMainFragment;
import ru.torteza.pay.gui.mon.monitoring.MonitoringActivity;
import ru.torteza.pay.gui.mon.monitoring.MonitoringFragment;
import ru.torteza.pay.gui.mon.reports.listmenu.ReportsMonListActivity;
import ru.torteza.pay.gui.mon.reports.listmenu.ReportsMonListFragment;
import ru.torteza.pay.gui.payments.PaymentFragment;
import ru.torteza.pay.gui.payments.PaymentsActivity;
import ru.torteza.pay.gui.remittance.RemittanceActivity;
import ru.torteza.pay.gui.remittance.RemittanceFragment;
import ru.torteza.pay.gui.reports.ReportsActivity;
import ru.torteza.pay.gui.reports.ReportsMainFragment;
import ru.torteza.pay.util.FragmentUtilsV2;
import ru.torteza.pay.util.Utils;

/**
 * Выбор - в какой из двух вьюшек загрузить.
 */
public class EntryFragment extends BaseFragment {
    /**
     * Hidden while the progress dialog is shown and made visible again when it is dismissed; if
     * the layout has no root_view this stays null and showProgress does nothing.
     */
    private View rootView;
    private Button buttonReports, buttonQueue, buttonBalance, buttonEncashment, buttonSettings, buttonCash,buttonMonitoring;
    /**
     * Created in onCreate, so it is ready before onCreateView calls loadMenu on terminal builds.
     */
    private EntryController entryController;
    private BaseFragmentActivity baseFragmentActivity;
    /**
     * Kept after inflation so showAppVersion can find the version label inside the inflated
     * layout.
     */
    private View fragmentView;
    /**
     * Filled by the injection in onCreate; onResume and every click read its limit-notify and
     * limit-exceed flags.
     */
    @Inject PointParams pointParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run here, before onResume or any click reads pointParams.
        BaseApplication.getComponentManager().inject(this);
        entryController = new EntryController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.getProperty("java.class.path");
        // The mon layout is used when there are no arguments or when "entry" is false or missing;
        // only "entry" = true selects the standard layout.
        int rScreen = R.layout.fragment_entry_mon;
        Bundle args = getArguments();
        if (args!=null){
            if (args.getBoolean("entry")){
                rScreen = R.layout.fragment_entry_standard;
            }
            else if (!args.getBoolean("entry")){
                rScreen = R.layout.fragment_entry_mon;
            }
        }

        fragmentView = inflater.inflate(rScreen, container, false);
        // This cast throws if the host is not a BaseFragmentActivity; the stored reference is
        // later used to find the indicator image and to show dialogs.
        baseFragmentActivity = (BaseFragmentActivity) getActivity();
        baseFragmentActivity.getActivityActionBar().setIcon(R.drawable.bullet_yellow);

        rootView = fragmentView.findViewById(R.id.root_view);

        // A button missing from the chosen layout comes back null, so each listener below is only
        // attached inside a null check.
        Button btnCreatePayment = (Button) fragmentView.findViewById(R.id.entry_payment);
        Button btnReplenishment = (Button) fragmentView.findViewById(R.id.entry_replenishment);
        buttonQueue = (Button) fragmentView.findViewById(R.id.entry_queue);
        buttonReports = (Button) fragmentView.findViewById(R.id.entry_reports);
        buttonBalance = (Button) fragmentView.findViewById(R.id.entry_balance);
        buttonEncashment = (Button) fragmentView.findViewById(R.id.entry_encashment);
        buttonSettings = (Button) fragmentView.findViewById(R.id.entry_settings);
        buttonCash = (Button) fragmentView.findViewById(R.id.cash_collect);
        buttonMonitoring = (Button) fragmentView.findViewById(R.id.entry_monitoring);

        if (buttonBalance != null) {
            // A listener attached directly, as here, is built once and reuses the same fragment
            // instance on every click; the anonymous wrappers below create a new listener and a
            // new fragment on each click.
            buttonBalance.setOnClickListener(new ButtonClickListener(BalanceActivity.class, new BalanceFragment()));
        }
        if (buttonCash != null) {
            buttonCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ButtonClickListener(CollectionListMainActivity.class, new CollectionMainFragment()).onClick(v);
                }
            });
        }
        if (buttonEncashment != null) {
            buttonEncashment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ButtonClickListener(EncashmentActivity.class, new EncashmentFragment()).onClick(v);
                }
            });
        }

        if (buttonMonitoring != null) {
            buttonMonitoring.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ButtonClickListener(MonitoringActivity.class, new MonitoringFragment()).onClick(v);
                }
            });
        }

        if (btnCreatePayment != null) {
            btnCreatePayment.setOnClickListener(new ButtonClickListener(MenuActivity.class, new RootMenuFragment()));
        }

        if (btnReplenishment != null) {
            btnReplenishment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment comes from its factory method and is created again on each
                    // click.
                    new ButtonClickListener(RemittanceActivity.class, RemittanceFragment.newInstance()).onClick(v);
                }
            });
        }

        if (buttonQueue != null) {
            buttonQueue.setOnClickListener(new ButtonClickListener(PaymentsActivity.class, new PaymentFragment()));
        }

        if (buttonReports != null) {
            // The reports target depends on the layout: the standard screen opens ReportsActivity,
            // and the mon screen opens the monitoring reports list.
            if (rScreen == R.layout.fragment_entry_standard) {
                buttonReports.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ButtonClickListener(ReportsActivity.class, new ReportsMainFragment()).onClick(v);
                    }
                });
            }
            else {
                buttonReports.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ButtonClickListener(ReportsMonListActivity.class, new ReportsMonListFragment()).onClick(v);
                    }
                });
            }
        }
        if (buttonSettings != null) {
            buttonSettings.setOnClickListener(new ButtonClickListener(Preferences.class, new PreferencesFragment()));
        }
        // Must run after fragmentView is assigned, because it looks up the version label inside
        // it.
        showAppVersion();

        // The controller loads the menu only when the application reports it is a terminal, and it
        // receives this fragment along with the application.
        if (getBaseApplication().isTerminal()) {
            entryController.loadMenu(getApplication(), this);
        }
        return fragmentView;
    }

    /**
     * Показ текущего уровня заполнения баланса.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The indicator is looked up in the activity, not in fragmentView, so it belongs to the
        // host layout. When both flags are true, notify wins and the yellow bullet is shown
        // instead of the red one.
        ImageView image = (ImageView) baseFragmentActivity.findViewById(R.id.balance_limit_image);

        if (image!=null) {
            if (pointParams.isLimitNotify()) {
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(getResources().getDrawable(R.drawable.bullet_yellow));
            } else if (pointParams.isLimitExceed()) {
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(getResources().getDrawable(R.drawable.bullet_red));
            } else image.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showProgress(boolean progress) {
        // Showing hides the content only when rootView exists. Hiding happens only if the dialog
        // is actually showing, so repeated false calls do nothing.
        if (progress) {
            if (rootView != null) {
                getProgressDialog().show();
                rootView.setVisibility(View.GONE);
            }
        } else {
            if (getProgressDialog().isShowing()) {
                if (rootView != null) {
                    getProgressDialog().dismiss();
                    rootView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Writes nothing to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private void showAppVersion(){
        try {
            TextView version = (TextView) fragmentView.findViewById(R.id.version);

            BaseApplication ba = baseFragmentActivity.getBaseApplication();
            // The label is built from the installed package's versionName and then set to GONE, so
            // the text is filled in but never displayed. A missing label view ends up in the
            // NullPointerException catch and is logged.
            version.setText("Version: "+ba.getPackageManager().getPackageInfo(ba.getPackageName(), 0).versionName);
            version.setVisibility(View.GONE);
        }
        catch (NullPointerException | PackageManager.NameNotFoundException npe){
            Logger.e("Version error", npe);
        }
    }

    /**
     * Click handler that prepares the shared configuration and then opens cls with fragment as the
     * new root, unless the balance-limit gate refuses.
     */
    private class ButtonClickListener implements View.OnClickListener {
        private Class<? extends FragmentActivity> cls;
        private Fragment fragment;

        public ButtonClickListener(Class<? extends FragmentActivity> cls, Fragment fragment) {
            this.fragment = fragment;
            this.cls = cls;
        }

        @Override
        public void onClick(View v) {
            BaseApplication ba = (BaseApplication) getActivity().getApplication();
            // Two different locales are used: the application locale becomes the JVM default,
            // while the current locale is the one put into the resource configuration below.
            Locale locale = ba.getCurrentLocale();
            Logger.i("Set locale: " + locale);
            Locale.setDefault(ba.getAppLocale());
            Configuration conf = new Configuration();
            try {
                // font_size is stored as a string: "1.25" gives a scale of 1.25f, and an unset
                // value falls back to the default "1.0". Text that is not a number is caught and
                // also becomes 1.0f.
                String scale = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("font_size", "1.0");
                conf.fontScale = Float.parseFloat(scale);
            } catch (NumberFormatException e) {
                conf.fontScale = 1.0f;
            }
            conf.locale = locale;
            // Applied before navigation, so a newly created configuration overwrites the resources
            // with only fontScale and locale set.
            getResources().updateConfiguration(conf, null);
            // Hides the soft keyboard before the screen changes.
            Utils.hideInputMethod(getActivity(), 0);
            //Уровень заполнения баланса
            ImageView image = (ImageView) baseFragmentActivity.findViewById(R.id.balance_limit_image);

            if (image!=null) {
                // Same indicator rules as onResume, repeated so the indicator matches the current
                // flags at the moment of the click.
                if (pointParams.isLimitNotify()) {
                    image.setVisibility(View.VISIBLE);
                    image.setImageDrawable(getResources().getDrawable(R.drawable.bullet_yellow));
                } else if (pointParams.isLimitExceed()) {
                    image.setVisibility(View.VISIBLE);
                    image.setImageDrawable(getResources().getDrawable(R.drawable.bullet_red));
                } else image.setVisibility(View.INVISIBLE);

                // Only the payment menu is gated. If the limit is exceeded, a lock dialog is shown
                // and nothing opens. If only the notify flag is set, a warning goes through
                // DialogHelper.log and the menu still opens.
                if (MenuActivity.class == cls) {
                    if (pointParams.isLimitExceed()) {
                        DialogHelper.show(baseFragmentActivity, getString(R.string.entry_balance_lock));
                    }
                    else {
                        if (pointParams.isLimitNotify()) {
                            DialogHelper.log(baseFragmentActivity, getString(R.string.entry_balance_warning));
                        }

                        FragmentUtilsV2.openNewRootView(getBaseFragmentActivity(), cls, fragment);

                    }
                }
                else {
                    FragmentUtilsV2.openNewRootView(getBaseFragmentActivity(), cls, fragment);
                }
            }
            else {
                // Without the indicator image in the host layout, no limit check runs, and even
                // the payment menu opens directly.
                FragmentUtilsV2.openNewRootView(getBaseFragmentActivity(),cls, fragment);
            }
        }
    }
}
