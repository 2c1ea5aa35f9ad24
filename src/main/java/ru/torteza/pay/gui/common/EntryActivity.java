/*
 * Hosts the entry screen: it fixes orientation by device type, places an EntryFragment whose
 * "entry" argument says whether the app runs as a terminal, and builds the main options menu. Each
 * menu action is a MenuListener that holds the activity weakly and does its work in _process. The
 * point title in the menu is refreshed on resume, on menu creation and on each
 * "action_update_refs" local broadcast. The receiver is registered only between onResume and
 * onPause. A new intent restarts the activity, and back presses go to an optional
 * BackPressedListener before the default handling.
 */
package ru.torteza.pay.gui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import java.lang.ref.WeakReference;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.common.preferences.Preferences;
import ru.torteza.pay.gui.common.preferences.PreferencesFragment;
import ru.torteza.pay.gui.common.registration.InputActivity;
import ru.torteza.pay.gui.listeners.BackPressedListener;
import ru.torteza.pay.gui.menu.MenuPagerFragment;
import ru.torteza.pay.tasks.CheckMarketAppVersionListener;
import ru.torteza.pay.tasks.CheckMarketAppVersionTask;
import ru.torteza.pay.util.FragmentUtilsV2;
import ru.torteza.pay.util.Utils;

public class EntryActivity extends BaseFragmentActivity {

    /**
     * Set from outside; called on every back press before the superclass handles it.
     */
    private BackPressedListener listener;
    /**
     * Null until the options menu is created, which is why changePoint checks it.
     */
    private MenuItem point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set on the window.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        Bundle args = new Bundle();
        getBaseApplication().appIsInit();

        // Laptops get the act_entry layout and landscape; other devices get no layout here and are
        // locked to portrait.
        if (isLaptop()) {
            setContentView(R.layout.act_entry);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        // Action bar setup can throw; the error is logged and the screen continues without the
        // logo.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setLogo(getBaseApplication().getAppLogo());
        } catch (Exception ex) {
            Logger.e("Support ActionBar exception", ex);
        }

        EntryFragment entryFragment = new EntryFragment();
        // The "entry" flag tells the fragment whether the app runs as a terminal.
        if (getBaseApplication().isTerminal()) {
            args.putBoolean("entry", true);
        } else {
            args.putBoolean("entry", false);
        }
        entryFragment.setArguments(args);
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, entryFragment);
    }

    public void setBackPressedListener(BackPressedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(R.string.entry_title);
        changePoint();
        // Points the "action_update_refs" broadcast at changePoint while the activity is in front.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, new IntentFilter("action_update_refs"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so point updates that arrive while paused are
        // not delivered.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "action_update_refs".equals(intent.getAction())) {
                changePoint();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main_menu, menu);

        MenuItem logout = menu.findItem(R.id.menu_item_logout);
        // Each listener holds the activity weakly and does nothing once the activity is gone.
        logout.setOnMenuItemClickListener(new LogoutListener(this));

        MenuItem update = menu.findItem(R.id.menu_item_update);
        update.setOnMenuItemClickListener(new UpdateListener(this));

        MenuItem preferece = menu.findItem(R.id.menu_preferences);
        preferece.setOnMenuItemClickListener(new PreferencesListener(this));

        MenuItem version = menu.findItem(R.id.menu_version);
        showAppVersion(version);

        point = menu.findItem(R.id.point_id);
        // Called here as well because onResume can run before the menu exists, while point is
        // still null.
        changePoint();

        MenuItem hardwareTest = menu.findItem(R.id.menu_hardware_test);
        hardwareTest.setOnMenuItemClickListener(new HardwareTestListener(this));
        // The hardware test item is shown only when the app runs as a terminal.
        hardwareTest.setVisible(getBaseApplication().isTerminal());
        return true;
    }

    public void changePoint() {
        // Leaves the title unchanged until references and a point are loaded; point id 17 gives
        // the point_title text followed by " 17".
        if (point != null && getBaseApplication().getReferences() != null && getBaseApplication().getReferences().getPoint() != null) {
            point.setTitle(getString(R.string.point_title) + " " + getBaseApplication().getReferences().getPoint().getId());
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent restarts the activity through reload.
        reload();
    }

    private void reload() {
        // Важно: вызвать экземпляр Activity напрямую из getIntent БЕЗ
        // очистки любой информации из ее состояния, чтобы заставить создавать
        // новый
        Intent intent = getIntent();
        // Перезапуск без анимации перехода
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Finishing first and then starting the same intent replaces this instance with a fresh
        // one.
        this.finish();
        startActivity(intent);
    }

    private void showAppVersion(MenuItem version) {
        try {
            BaseApplication ba = getBaseApplication();
            version.setTitle("Version: " + ba.getPackageManager().getPackageInfo(ba.getPackageName(), 0).versionName);
        } catch (NullPointerException | PackageManager.NameNotFoundException e) {
            Logger.e("Version error", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_entry);
        // Permission results go to the fragment currently in the fragment_entry container.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static final class UpdateListener extends MenuListener {

        private UpdateListener(BaseFragmentActivity parent) {
            super(parent);
        }

        @Override
        public void _process(BaseFragmentActivity activity) {

            // устанавливаем пакет для проверки на содержания в нем ПИ
            String packegeName = "com.android.vending";
            // The version check runs only when the package named in packegeName is installed;
            // otherwise the click does nothing.
            if (Utils.isPackageInstalled(activity, packegeName)) {
                // Запускаем процесс проверки ПИ
                new CheckMarketAppVersionTask(activity.getBaseApplication().getApplicationContext().getPackageName(), new CheckMarketAppVersionListener(activity)).execute();
            }
        }
    }

    private static final class PreferencesListener extends MenuListener {

        /**
         * A strong reference used for openNewRootView in the non-laptop branch, while the laptop
         * branch uses the activity passed in.
         */
        BaseFragmentActivity parent;

        private PreferencesListener(BaseFragmentActivity parent) {
            super(parent);
            this.parent = parent;
        }

        @Override
        public void _process(BaseFragmentActivity activity) {
            Fragment fragment = new PreferencesFragment();
            // On laptops with the menu pager present, the back stack is cleared and preferences
            // replace the content pane with one back-stack entry; otherwise they open as a new
            // root view.
            if (activity.isLaptop() && activity.getSupportFragmentManager().findFragmentByTag("menu_pager") != null) {
                FragmentUtilsV2.popBackAllStack(activity);
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_content, fragment)
                        .addToBackStack(null)
                        .commit();
            } else {
                FragmentUtilsV2.openNewRootView(parent, Preferences.class, fragment);
            }

        }

    }

    private static final class LogoutListener extends MenuListener {

        private LogoutListener(BaseFragmentActivity parent) {
            super(parent);
        }

        @Override
        public void _process(final BaseFragmentActivity activity) {
            DialogHelper.Builder builder = new DialogHelper.Builder(activity);
            builder.setTitle(R.string.attention);
            builder.setMessage(R.string.entry_logout_message);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears user data and sets the references' max version to 0, which
                    // EntryController treats as not loaded, before updating references and
                    // switching to InputActivity.
                    activity.getBaseApplication().clearUserData();
                    activity.getBaseApplication().getReferences().setMaxVersion(0);
                    activity.getBaseApplication().updateReferences();
                    Intent intent = new Intent(activity, InputActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
            // Declining only closes the dialog.
            builder.setNegativeButton(android.R.string.no, null);
            builder.show();
        }
    }

    private static final class HardwareTestListener extends MenuListener {

        private HardwareTestListener(BaseFragmentActivity parent) {
            super(parent);
        }

        @Override
        public void _process(final BaseFragmentActivity activity) {
            DialogHelper.showHardwareTestDialog(activity);
        }
    }

    private static abstract class MenuListener implements MenuItem.OnMenuItemClickListener {

        protected WeakReference<BaseFragmentActivity> weakParent;

        private MenuListener(BaseFragmentActivity parent) {
            this.weakParent = new WeakReference<>(parent);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            BaseFragmentActivity activity = weakParent.get();
            if (activity != null) {
                _process(activity);
            }
            // Returns false so the click is not consumed here and normal menu item handling still
            // runs.
            return false;
        }

        public abstract void _process(BaseFragmentActivity activity);
    }

    @Override
    public void onBackPressed() {
        // On laptops, when the menu pager is present and one back-stack entry remains, the first
        // tab is selected before the default back step runs.
        if (isLaptop() && getSupportFragmentManager().findFragmentByTag("menu_pager") != null && getSupportFragmentManager().getBackStackEntryCount() == 1) {
            ((MenuPagerFragment) getSupportFragmentManager().findFragmentByTag("menu_pager")).showTabs(0);
        }
        if (listener != null) {
            listener.onBackPressed();
        }
        // The default back handling always runs, even after the listener.
        super.onBackPressed();
    }
}
