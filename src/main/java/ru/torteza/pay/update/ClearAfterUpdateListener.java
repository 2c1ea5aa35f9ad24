package ru.torteza.pay.update;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.queue.QueueProblem;
import ru.torteza.pay.update.updater.ProgressObserver;

/**
 * After a successful update clears the screens opened on the old resources and reloads the menu
 * (as a references update does); a failed update is reported to the server as a problem.
 */
public class ClearAfterUpdateListener implements ProgressObserver {

    @Inject
    QueueProblem queueProblem;

    private BaseApplication app;

    public ClearAfterUpdateListener(BaseApplication app) {
        this.app = app;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    public void onProgress(int state, String title, int total, int progress) {
        if (state == 3) {
            Intent intent = new Intent("action_update_menu");
            intent.putExtra("is_need_clear", true);
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        } else if (state == 2) {
            queueProblem.addError("Update error: " + title);
        }
    }
}
