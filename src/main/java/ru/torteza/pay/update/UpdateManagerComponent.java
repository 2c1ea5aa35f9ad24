/*
 * Fills the injected fields of the three client types named by its inject methods, with the
 * QueueScope UpdateManager from UpdateManagerModule plus whatever the parent supplies.
 */
package ru.torteza.pay.update;

import dagger.Subcomponent;

import ru.torteza.pay.app.queue.QueueAgent;
import ru.torteza.pay.app.scopes.QueueScope;
import ru.torteza.pay.gui.common.EntryController;
import ru.torteza.pay.gui.menu.BaseMenuFragment;

/**
 * A Dagger subcomponent of DbComponent that holds the one UpdateManager of the terminal.
 */
@Subcomponent(
        modules = {
                UpdateManagerModule.class}
)
@QueueScope
public interface UpdateManagerComponent {

    void inject(BaseMenuFragment baseMenuFragment);
    void inject(EntryController entryController);
    void inject(QueueAgent queueAgent);

    @Subcomponent.Builder
    interface Builder {
        /**
         * No module setter, so Dagger creates UpdateManagerModule itself.
         */
        UpdateManagerComponent build();
    }
}
