/*
 * Runs the command request on a background thread. The listener may be null; when present, it
 * hears onStart first and then one outcome. A caught exception is logged and then returned as the
 * result.
 */
package ru.torteza.pay.gui.mon.command;

import android.os.AsyncTask;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.Command;

/**
 * Sends a new command for a point (op new_cmd). Result code 0 hands the same command back to the
 * listener; any other code goes to onError(int), a failure to onError(Exception).
 */
public class CreateCommandTask extends AsyncTask<Void, Void, Object> {

    private Command command;
    private UniversalTaskListener<Command> listener;
    @Inject
    Connector connector;

    public CreateCommandTask(Command command, UniversalTaskListener<Command> listener) {
        this.command = command;
        this.listener = listener;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected void onPreExecute() {
        // With a null listener the command is still sent, but nothing is reported.
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result;
        try {
            // The result is either the returned code or the caught exception; onPostExecute tells
            // them apart with instanceof.
            result = connector.createNewCommand(command);
        } catch (Exception e) {
            result = e;
            Logger.e("", e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            if (result instanceof Exception) {
                listener.onError((Exception) result);
            } else if ((Integer) result == 0) {
                // On code 0 the listener gets the command object passed to the constructor, not an
                // object from the server.
                listener.onResult(command);
            } else {
                listener.onError((Integer) result);
            }
        }
    }
}
