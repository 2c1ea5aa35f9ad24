/*
 * Starts an update of references and menu through the injected UpdateManager when the entry screen
 * loads its menu. If the application, its references or its menu are missing, or the max version
 * is 0, the update also gets a GUI listener bound to the fragment's activity. Otherwise it runs
 * with only the clear-after-update listener, and an "action_update_menu" local broadcast is sent
 * at once without waiting for the update.
 */
package ru.torteza.pay.gui.common;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragment;
import ru.torteza.pay.update.ClearAfterUpdateListener;
import ru.torteza.pay.update.UpdateGUIListener;
import ru.torteza.pay.update.UpdateManager;

public class EntryController {

    @Inject
    UpdateManager updateManager;

    public EntryController() {
        // Injection happens in the constructor, so updateManager is set before loadMenu can be
        // called.
        BaseApplication.getComponentManager().inject(this);
    }

    public void loadMenu(BaseApplication application, BaseFragment fragment) {
        Logger.i("      -> Update resources from entry controller");
        // если справочники или меню ещё не загружены, обновляем ресурсы
        // с передачей слушателя GUI
        if (application == null || application.getReferences() == null || application.getReferences().getMenu() == null || application.getReferences().getMaxVersion() == 0) {
            updateManager.update(
                    new ClearAfterUpdateListener(fragment.getApplication()),
                    new UpdateGUIListener(fragment.getBaseFragmentActivity())
            );
        } else {
            updateManager.update(new ClearAfterUpdateListener(fragment.getApplication()));
            // The broadcast goes out immediately, while the update started on the line above may
            // still be running.
            LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(new Intent("action_update_menu"));
        }
    }
}
