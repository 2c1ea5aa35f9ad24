/*
 * Loads the point and agent lists a report form needs, off the UI thread, through the injected
 * Connector. onPreExecute tells the listener that loading has started. doInBackground makes the
 * requests for the chosen request type and packs both responses, or any exception thrown, into one
 * result. onPostExecute turns that result into at most one listener callback. The Connector is
 * injected in the constructor, so it is set before the task can run.
 */
package ru.torteza.pay.gui.mon.reports.requestParams;

import android.os.AsyncTask;

import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;

import slat.model.Response;
import slat.model.Snapshot;
import slat.model.Subagent;

public class PointAndAgentListsTask extends AsyncTask<Void, Void, Object> {

    public static enum RequestType {
        /**
         * toString returns these lowercase strings, and they are what the Connector receives as
         * the request type.
         */
        TRANSACTION("transaction"),
        FLOW("flow"),
        DEALER_FEE("dealer_fee");
        private String name;

        private RequestType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static interface PointListTaskListener {
        void onStart();

        void onError(Exception exception);

        void onError(int code);

        void onResult(Snapshot snapshot, List<Subagent> agentList);
    }

    /**
     * Carries both responses from the background thread to onPostExecute; either one is null when
     * that list was not requested.
     */
    private static final class ResponseHolder {
        private final Response<Snapshot> snapshot;
        private final Response<List<Subagent>> agents;

        private ResponseHolder(Response<Snapshot> snapshot, Response<List<Subagent>> agents) {
            this.snapshot = snapshot;
            this.agents = agents;
        }

        public Response<Snapshot> getSnapshot() {
            return snapshot;
        }

        public Response<List<Subagent>> getAgents() {
            return agents;
        }
    }

    @Inject
    Connector connector;

    private PointListTaskListener listener;
    private RequestType requestType;
    private boolean allPointType;

    public PointAndAgentListsTask(PointListTaskListener listener, RequestType requestType, boolean allPoints) {
        this.listener = listener;
        this.requestType = requestType;
        this.allPointType = allPoints;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result;
        try {
            Response<Snapshot> pointsList = null;
            Response<List<Subagent>> agentsList = null;
            // Only transaction reports fetch points; flow and dealer-fee reports fetch agents only
            // and leave the points response null. A null requestType fetches nothing and yields a
            // holder with two nulls.
            if (RequestType.TRANSACTION.equals(requestType)) {
                pointsList = connector.getAgentPoints(requestType.toString(), allPointType);
                agentsList = connector.getAgentsList(requestType.toString());
            } else if (RequestType.FLOW.equals(requestType) || RequestType.DEALER_FEE.equals(requestType)) {
                agentsList = connector.getAgentsList(requestType.toString());
            }
            result = new ResponseHolder(pointsList, agentsList);
        } catch (Exception e) {
            result = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result != null) {
            if (listener != null) {
                if (result instanceof Exception) {
                    listener.onError((Exception) result);
                } else {
                    ResponseHolder res = (ResponseHolder) result;
                    Response<Snapshot> snapshot = res.getSnapshot();
                    Response<List<Subagent>> agents = res.getAgents();
                    // A non-zero result code means an error. The points response is checked first,
                    // so if both failed only its code is reported. For example, points code 0 and
                    // agents code 5 lead to onError(5).
                    if (snapshot != null && snapshot.getResult() != 0) {
                        listener.onError(snapshot.getResult());
                    } else if (agents != null && agents.getResult() != 0) {
                        listener.onError(agents.getResult());
                    } else {
                        // A list that was not requested is passed to the listener as null.
                        listener.onResult(snapshot != null ? snapshot.getData() : null,
                                agents != null ? agents.getData() : null);
                    }
                }
            }
        }
    }
}
