/*
 * Fetches the menu off the main thread for a BaseMenuFragment. onPreExecute shows progress.
 * doInBackground asks the connector for the menu with the references' max version and returns
 * either the response or the caught exception. onPostExecute stores a returned menu and then
 * reports to the fragment. The connector is injected in the constructor, so it is set before
 * execute.
 */
package ru.torteza.pay.gui.menu;

import android.os.AsyncTask;

import javax.inject.Inject;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.srv.Connector;

import slat.model.Menu;
import slat.model.References;
import slat.model.Response;

/**
 * Loads the service menu (menu request), stores it in the references and shows it in the menu
 * screen that asked for it.
 */
public class MenuTask extends AsyncTask<Void, Void, Object> {

    @Inject
    Connector connector;
    private BaseMenuFragment fragment;
    private BaseApplication application;

    public MenuTask(BaseMenuFragment fragment) {
        this.fragment = fragment;
        this.application = fragment.getBaseApplication();
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected void onPreExecute() {
        fragment.showProgress(true);
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return connector.getMenu(application.getReferences().getMaxVersion());
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        // The menu is stored before the isAdded check, so it is kept even if the fragment has been
        // detached; result 0 with null data stores nothing but still counts as success below.
        if (result instanceof Response && ((Response) result).getResult() == 0) {
            Menu menu = ((Response<Menu>) result).getData();
            if (menu != null) {
                References references = application.getReferences();
                references.setMenu(menu);
                application.setReferences(references);
                application.updateReferences();
            }
        }
        // All UI work is skipped once the fragment is detached.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.showProgress(false);
        BaseFragmentActivity activity = fragment.getBaseFragmentActivity();
        if (result instanceof Exception) {
            DialogHelper.show(activity, R.string.task_network_error, (Exception) result);
        } else if (((Response) result).getResult() != 0) {
            DialogHelper.show(activity, ((Response) result).getResult());
        } else {
            fragment.onMenuUpdate();
        }
    }
}
