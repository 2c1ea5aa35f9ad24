package ru.torteza.pay.gui.balance;

import android.os.Bundle;

import ru.torteza.pay.R;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.loaders.BaseLoaderListener;
import ru.torteza.pay.loaders.LoaderId;
import ru.torteza.pay.loaders.LoaderUtils;
import ru.torteza.pay.loaders.UniversalLoaderCallback;

import slat.model.Balance;

/**
 * Asks the balance through loader 1000 (op balance) when the screen is created and on every
 * refresh, and hands the result to the view.
 */
public class BalanceController extends BaseLoaderListener {

    private IBalanceView view;
    private UniversalLoaderCallback balanceLoader;

    public BalanceController(Bundle savedInstanceState, IBalanceView view) {
        super(view.getBaseFragment());
        this.view = view;
        view.showProgress(true);
        balanceLoader = new UniversalLoaderCallback(savedInstanceState, this, LoaderId.LOADER_ID_BALANCE);
    }

    /**
     * Reloads the balance with the loader built in the constructor.
     */
    public void updateBalance() {
        view.showProgress(true);
        balanceLoader.forceLoad();
    }

    @Override
    public void updateData(Object data) {
        view.showProgress(false);
        view.setBalanceResult((Balance) data);
    }

    @Override
    public void onError() {
        view.showProgress(false);
        if (view.isAdded()) {
            DialogHelper.show(view.getBaseFragmentActivity(),
                    view.getBaseFragmentActivity().getString(R.string.task_network_error));
        }
        // The failed loader is dropped; the next refresh starts it again.
        LoaderUtils.killLoader(view.getBaseFragmentActivity(), LoaderId.LOADER_ID_BALANCE);
    }
}
