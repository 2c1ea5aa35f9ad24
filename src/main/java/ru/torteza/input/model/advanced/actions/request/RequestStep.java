/*
 * Step that sends a server function call and merges the answer into the run's data. call runs
 * through the environment's task runner and builds a RequestData. answer then checks the
 * Response's error codes. CallStep stores and resumes on a non-null result, while null ends the
 * run.
 */
package ru.torteza.input.model.advanced.actions.request;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.advanced.actions.ActionContext;
import ru.torteza.input.model.advanced.actions.CallStep;
import ru.torteza.input.model.advanced.actions.dialog.DialogAction;

/**
 * Calls a server function of the service. An answer with an error is shown in a dialog and
 * stops the run, as does a failed request (shown by the environment).
 */
public class RequestStep extends CallStep {

    public RequestStep(String function, LinkedHashMap<String, String> params) {
        super(function, params);
    }

    @Override
    protected Object call(ActionContext context, Map<String, String> params) throws Exception {
        RequestData rd = new RequestData();
        rd.setIdService(context.getSid());
        rd.setFunction(function);
        rd.setParams(params);
        // The connector's result must be a Response of Data, because answer casts it that way.
        return context.getEnvironment().getConnector().request(rd);
    }

    @Override
    protected Data answer(ActionContext context, Object result) {
        Response<Data> res = (Response<Data>) result;
        // Either nonzero code counts as failure. For example, 0/5 with no message shows "Error
        // 0/5".
        if (res.getServerError() != 0 || res.getServiceError() != 0) {
            String message = res.getMessage() != null ? res.getMessage()
                    : "Error " + res.getServerError() + "/" + res.getServiceError();
            // The dialog has no action map, so choosing on it never resumes the run. Returning
            // null also keeps CallStep from resuming.
            context.getEnvironment().showDialog(new DialogAction("", message, null, context));
            return null;
        }
        // A success without data still resumes the run, with nothing stored.
        return res.getData() != null ? res.getData() : new Data();
    }

    @Override
    protected void failed(ActionContext context, Exception ex) {
        // Failures thrown by call, such as a failed request, are shown, and the run stays stopped.
        context.getEnvironment().showError(ex);
    }
}
