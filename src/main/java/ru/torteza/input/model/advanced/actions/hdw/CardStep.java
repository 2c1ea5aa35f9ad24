package ru.torteza.input.model.advanced.actions.hdw;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.advanced.AdvancedHardwareApi;
import ru.torteza.input.model.advanced.actions.ActionContext;
import ru.torteza.input.model.advanced.actions.CallStep;

/**
 * Runs a smart card function ("read" or "write"). A card that is not identified (null) stops the
 * run; a HardwareException is left to the environment's task runner to show, other failures are
 * shown as errors.
 */
public class CardStep extends CallStep {

    public CardStep(String function, LinkedHashMap<String, String> params) {
        super(function, params);
    }

    @Override
    protected Data call(ActionContext context, Map<String, String> params) throws Exception {
        AdvancedHardwareApi api = context.getEnvironment().getHardwareApi();
        SmartCardHandler handler = api == null ? null : api.getSmartCardHandler();
        if (handler == null) {
            throw new HardwareException("No smart card handler");
        }
        return handler.execute(function, params);
    }

    @Override
    protected void failed(ActionContext context, Exception ex) {
        if (!(ex instanceof HardwareException)) {
            context.getEnvironment().showError(ex);
        }
    }
}
