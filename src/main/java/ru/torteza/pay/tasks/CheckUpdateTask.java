/*
 * Starts the market version check only on devices where the Play Store package is installed.
 */
package ru.torteza.pay.tasks;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.Utils;

public final class CheckUpdateTask {

    /**
     * Проверяет наличие последней версии
     */
    public void process(BaseFragmentActivity activity) {
        String packegeName = "com.android.vending";
        // When the store package is absent nothing happens, so no progress dialog or message
        // appears.
        if (Utils.isPackageInstalled(activity, packegeName)){
            new CheckMarketAppVersionTask(activity.getBaseApplication().getApplicationContext().getPackageName(), new CheckMarketAppVersionListener(activity)).execute();
        }

    }
}
