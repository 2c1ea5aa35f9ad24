package ru.torteza.pay.gui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Constants;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.device.printer.PrintStateListener;
import ru.torteza.pay.device.printer.PrinterManager;

/**
 * Base of every screen fragment: access to the hosting activity and application, the progress
 * indicator (the swipe layout when the screen has one), the action bar set-up (every screen has
 * an options menu) and the printing progress.
 */
public class BaseFragment extends Fragment {

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public BaseFragment getBaseFragment() {
        return this;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public BaseFragmentActivity getBaseFragmentActivity() {
        return (BaseFragmentActivity) getActivity();
    }

    public BaseApplication getBaseApplication() {
        return getActivity() != null ? (BaseApplication) getActivity().getApplication() : null;
    }

    public BaseApplication getApplication() {
        return getBaseApplication();
    }

    public ProgressDialog getProgressDialog() {
        return getBaseFragmentActivity().getProgressDialog();
    }

    public void showProgress(boolean show) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(show);
        }
    }

    public void goToMainScreen() {
        if (getBaseFragmentActivity() != null) {
            getBaseFragmentActivity().goToMainScreen();
        }
    }

    protected void displayHomeAsUpEnabled(boolean enabled) {
        ActionBar actionBar = getBaseFragmentActivity().getActivityActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    protected void initBaseMenu(boolean root, String title, String[] navItems, AdapterView.OnItemSelectedListener listener) {
        initBaseMenu(root, title, navItems, listener, false);
    }

    /**
     * Sets the action bar of this screen: the title and, when navItems are given, the navigation
     * list (with the title beside it only when showTitle). A root screen (one opened from the
     * entry menu) has no up arrow on a laptop, where the entry menu stays in view.
     */
    protected void initBaseMenu(boolean root, String title, String[] navItems, AdapterView.OnItemSelectedListener listener, boolean showTitle) {
        ArrayAdapter<String> adapter = null;
        if (navItems != null) {
            ActionBar actionBar = getBaseFragmentActivity().getActivityActionBar();
            adapter = new ArrayAdapter<>(actionBar != null ? actionBar.getThemedContext() : getActivity(),
                    R.layout.spinner_item, navItems);
            adapter.setDropDownViewResource(R.layout.spinner_item);
        }
        initBaseMenuAdapter(root, title, adapter, listener, showTitle);
    }

    protected void initBaseMenuAdapter(boolean root, String title, SpinnerAdapter adapter, AdapterView.OnItemSelectedListener listener) {
        initBaseMenuAdapter(root, title, adapter, listener, false);
    }

    private void initBaseMenuAdapter(boolean root, String title, SpinnerAdapter adapter, AdapterView.OnItemSelectedListener listener, boolean showTitle) {
        BaseFragmentActivity activity = getBaseFragmentActivity();
        if (activity == null || activity.getActivityActionBar() == null) {
            return;
        }
        displayHomeAsUpEnabled(!(root && activity.isLaptop()));
        if (title != null) {
            activity.setTitle(title);
        }
        activity.setNavList(adapter, listener);
        if (adapter != null) {
            activity.showNavList();
            activity.setVisibilityTitle(showTitle);
        } else {
            activity.hideNavList();
            activity.setVisibilityTitle(true);
        }
    }

    /**
     * Shows the progress dialog while a check prints; when it is printed, or after its error is
     * shown, the listener is told that printing is over.
     */
    public PrintStateListener getPrintStateListener(final PrinterManager.PrinterFinishPrintListener listener) {
        return new PrintStateListener() {
            @Override
            public void onPrintState(Constants.PrintStates state, String message) {
                BaseFragmentActivity activity = getBaseFragmentActivity();
                ProgressDialog progress = activity != null ? activity.getProgressDialog() : null;
                if (state == Constants.PrintStates.START_PRINT) {
                    if (progress != null && activity.isShow()) {
                        progress.show();
                    }
                    return;
                }
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (state == Constants.PrintStates.ERROR_PRINT && activity != null && activity.isShow()) {
                    DialogHelper.showAnyway(activity, message, new Runnable() {
                        @Override
                        public void run() {
                            listener.printFinish();
                        }
                    });
                } else {
                    listener.printFinish();
                }
            }
        };
    }
}
