package ru.torteza.pay.gui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.gui.common.EntryActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Base of every screen: applies the chosen theme and screen lock, hosts the screen's fragments in
 * fragment_entry (plus fragment_content on laptops), shows the shared progress dialog and the
 * action bar's navigation list, starts the queue jobs and asks for the PIN when the app comes
 * back from the background.
 */
@SuppressWarnings("deprecation")
public class BaseFragmentActivity extends AppCompatActivity {

    private boolean show;
    private ProgressDialog progressDialog;
    private SpinnerAdapter navAdapter;

    public BaseApplication getBaseApplication() {
        return (BaseApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getBaseApplication().getAppThemeId();
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        neverSleepsScreen(sp.getBoolean("screen_lock", false));
        // The queue jobs (sending payments, references and resources updates) run once a point is
        // logged in; startThreads starts them only once.
        if (!sp.getString("password", "").isEmpty()) {
            getBaseApplication().startThreads();
        }
        if (!isFinishing()) {
            checkPinOnReturn();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        show = true;
        if (!isFinishing()) {
            checkPinOnReturn();
        }
    }

    /**
     * The first screen the process shows, and the screen shown on coming back from the
     * background, checks the PIN (or an expired login); a screen already finishing (the
     * launcher's routing) does not. Being in onCreate, the check comes before the entry screen
     * marks the app as initialised, so a fresh start asks for the PIN.
     */
    private void checkPinOnReturn() {
        BaseApplication app = getBaseApplication();
        if (app.isInBackGround()) {
            app.setInBackGround(false);
            app.checkPin(this);
        }
    }

    @Override
    protected void onPause() {
        show = false;
        // The moment the screen was left: checkPin asks for the PIN again only after PIN_TIME.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong("time_pin", System.currentTimeMillis()).apply();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * True while the activity is in the foreground, so dialogs may be shown.
     */
    public boolean isShow() {
        return show && !isFinishing();
    }

    /**
     * Laptops (extra large screens) show the entry menu and the chosen screen side by side.
     */
    public boolean isLaptop() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public ActionBar getActivityActionBar() {
        return getSupportActionBar();
    }

    public void setVisibilityTitle(boolean visible) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(visible);
        }
    }

    /**
     * Puts the screen's own margin around the fragment containers.
     */
    public void addBaseMargin() {
        int margin = getResources().getDimensionPixelSize(R.dimen.base_margin);
        findViewById(R.id.base_layout).setPadding(margin, margin, margin, margin);
    }

    public void neverSleepsScreen(boolean neverSleeps) {
        if (neverSleeps) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Fills the action bar's navigation list; a selection is reported to listener.
     */
    public void setNavList(SpinnerAdapter adapter, final AdapterView.OnItemSelectedListener listener) {
        navAdapter = adapter;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && adapter != null) {
            actionBar.setListNavigationCallbacks(adapter, new ActionBar.OnNavigationListener() {
                @Override
                public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                    if (listener != null) {
                        listener.onItemSelected(null, null, itemPosition, itemId);
                    }
                    return true;
                }
            });
        }
    }

    public void showNavList() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && navAdapter != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        }
    }

    public void hideNavList() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    public void setSelectedItemNavList(int position) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST
                && position >= 0 && position < actionBar.getNavigationItemCount()) {
            actionBar.setSelectedNavigationItem(position);
        }
    }

    /**
     * The position chosen in the navigation list; -1 while the list is not shown.
     */
    public int getSelectedIndex() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar != null ? actionBar.getSelectedNavigationIndex() : -1;
    }

    /**
     * Back to the entry screen, dropping every screen opened over it.
     */
    public void goToMainScreen() {
        if (isLaptop()) {
            FragmentUtilsV2.popBackAllStack(this);
        } else {
            Intent intent = new Intent(this, EntryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
